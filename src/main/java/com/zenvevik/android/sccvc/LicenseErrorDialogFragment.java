/*
 * Shows the license-failure dialog and routes its two buttons back to the splash screen, which
 * either exits the app or opens the purchase page. onCreateView inflates the layout and registers
 * this fragment as the click listener for both buttons. setSplashScreen must be called before a
 * tap, or the buttons do nothing.
 */
package com.zenvevik.android.sccvc;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public final class LicenseErrorDialogFragment extends DialogFragment
        implements View.OnClickListener
{
    /**
     * Stays null until setSplashScreen is called, and onClick ignores every tap while it is null.
     */
    private ActivitySplashScreen splashScreen = null;

    public final void setSplashScreen(@SuppressWarnings("NullableProblems")
                                      ActivitySplashScreen splashScreen)
    {
        this.splashScreen = splashScreen;
    }

    /*
     * Button event handler.  Exit the app or open the purchase page.
     */
    @Override
    public final void onClick(View v)
    {
        if (v != null) {
            if (splashScreen != null) {
                // Any view id other than the two buttons falls to default and does nothing.
                switch (v.getId()) {
                    case R.id.license_error_dialog_exit_button:
                        splashScreen.exitApp();
                        break;
                    case R.id.license_error_dialog_purchase_button:
                        splashScreen.openMarketPage();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragement_license_error, container);

        Button bt = (Button) v.findViewById(R.id.license_error_dialog_exit_button);
        // These null checks let a layout that lacks either button still inflate without a crash.
        if (bt != null) {
            bt.setOnClickListener(this);
        }
        bt = (Button) v.findViewById(R.id.license_error_dialog_purchase_button);
        if (bt != null) {
            bt.setOnClickListener(this);
        }

        return v;
    }
}
