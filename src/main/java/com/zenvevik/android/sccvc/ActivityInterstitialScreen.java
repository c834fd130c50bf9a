/*
 * Entry screen that shows an interstitial web page before the main map screen when the model's
 * settings supply a URL. onCreate builds a full-screen, JavaScript-enabled WebView with a
 * ScreenWebViewClient, loads the URL and records in shared preferences that the page was shown.
 * With no model or no URL it calls openNomadScreen at once. handleUrl answers the return URL by
 * posting InterstitialContinueRunnable to the main thread. openNomadScreen starts
 * ActivityNomadScreen, toasts any failure and finishes this activity.
 */
package com.zenvevik.android.sccvc;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.content2.ContentManager;
import widgets.ScreenWebViewClient;

public class ActivityInterstitialScreen extends ActivityNomadScreen {
    
    private WebView webView = null;

    /**
     * Checks that the maps library class can be loaded before starting ActivityNomadScreen, and
     * turns each kind of failure into its own message. finish() runs on success and failure alike.
     */
    public final void openNomadScreen() {
        Intent intent = null;
        String problem = null;
        String nullStr = "";
        try {
            // attempt to determine whether the user is able to use
            // Google maps.  If not, then don't launch the main app
            // because he won't be able to get very far
            Class.forName("com.google.android.maps.MapActivity");
            Context context = getApplicationContext();
            intent = new Intent(context, ActivityNomadScreen.class);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            problem = "Cannot find activity for intent: " + 
                ((intent != null) ? intent.toString() : nullStr);
        } catch (ClassNotFoundException e) {
            problem = "Unfortunately this device does not support " +
                "Google maps";
        } catch (Exception e) {
            problem = "Unknown exception when launching intent: " +
                ((intent != null) ? intent.toString() : nullStr);
        }
        // The toast puts a fixed first line above the specific problem.
        if (problem != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("Unable to start this application");
            sb.append("\n");
            sb.append(problem);
            String msg = sb.toString();
            Toast.makeText(
                    getApplicationContext(),
                    msg, 
                    Toast.LENGTH_LONG
                    ).show();
        }
        finish();
    }

    @Override
    public final boolean handleUrl(String url) {
        boolean result = false;
        if (url.equalsIgnoreCase("nomad://returnToApp.please")) {
            Handler handler = new Handler(getMainLooper());
            handler.post(new InterstitialContinueRunnable(this));
            result = true;
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nomadscreen);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A null model skips the interstitial and goes straight to the main screen.
        ContentManager model = ContentManager.getInstance();
        if (model != null) {
            // attempt to initialise the interstitial
            Context context = getApplicationContext();
            // insert the interstitial URL display into the layout
            RelativeLayout layout = 
                (RelativeLayout) findViewById(R.id.nomadscreen_shell);
            RelativeLayout.LayoutParams lp = null;
            lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT
                    );
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // create the Web view
            webView = new WebView(context);
            webView.setVerticalScrollbarOverlay(true);
            // Color 0 is fully transparent, letting the black shell show through.
            webView.setBackgroundColor(0);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            // create and initialise the web view client that handles
            // override of nomad:// URL's
            WebViewClient wvc = new ScreenWebViewClient(this);
            webView.setWebViewClient(wvc);
            // render the web view in software on newer SDK versions
            if (Build.VERSION.SDK_INT > 11) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            String url = model.getSetting("interstitial_url", PropertyDefaults.PROPERTY_INTERSTITIAL_URL_DEFAULT);
            // The default constant means no interstitial is configured; the check compares
            // references, so it matches when getSetting hands back that same default object.
            if (url == PropertyDefaults.PROPERTY_INTERSTITIAL_URL_DEFAULT) url = null;
            if (url != null) {
                webView.loadUrl(url);
                layout.addView(webView, lp);
                // update shared prefernce that must be persisted
                // across sessions
                String key = model.getSetting(
                        "interstitial_user_prop_key", 
                        "HaveShownInterstitialToUser"
                        );
                String packname = context.getPackageName();
                SharedPreferences prefs = 
                    getSharedPreferences(
                            packname, 
                            ActivityNomadScreen.MODE_PRIVATE
                            );
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean(key, true);
                edit.apply();
            } else {
                // no url is provided, just skip the interstitial
                // display
                openNomadScreen();
            }
        } else {
            // no model available, just launch the main screen
            openNomadScreen();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        // Back steps back through the web view's history and finishes the activity once there is
        // none, and is always consumed; other keys and key actions go to the superclass.
        boolean result = false;
        int action = e.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack()) webView.goBack();
                    else finish();
                    result = true;
                default:
                    break;
            }
        }
        if (!result) {
            result = super.onKeyDown(keyCode, e);
        }
        return result;
    }
}
