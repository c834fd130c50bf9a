/*
 * Settings screen for content downloads. Two radio buttons set the downloader's WiFi-only flag,
 * and a manual check button ends the screen with RESULT_OK. A text line reports either a download
 * in progress or the later of the last update and the last check.
 */
package content_download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.content2.ContentManager;
import com.zenvevik.android.sccvc.R;

import java.util.Date;

public class DownloadActivitySettingsScreen extends Activity {
        
    /**
     * Package-visible so the click listeners can reach the manager and the buttons.
     */
    ContentManager manager;
    RadioButton wifiOnlyButton;
    RadioButton anyConnectionButton;
    
    /**
     * Finishes with RESULT_OK, for the caller to start the check.
     */
    public void manuallyCheckForUpdate(View view) {
        Intent intent = new Intent();
        Toast toast = Toast.makeText(this, "Checking for update...", Toast.LENGTH_LONG);
        toast.show();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_download_manager_settings);

        manager = ContentManager.getInstanceIfValid();
        boolean inProgress = manager.downloader.isInProgress();
        
        wifiOnlyButton = (RadioButton)findViewById(R.id.download_settings_wifiOnly);
        // The two buttons start in opposite states taken from the same flag, so exactly one is
        // checked.
        wifiOnlyButton.setChecked(manager.downloader.isWifiOnly());
        wifiOnlyButton.setOnClickListener(new WifiOnlyClickListener(this));
        
        anyConnectionButton = (RadioButton)findViewById(R.id.download_settings_anyConnection);
        anyConnectionButton.setChecked(!manager.downloader.isWifiOnly());
        anyConnectionButton.setOnClickListener(new AnyConnectionClickListener(this));

        // The manual check button may be absent from the layout; when it is present it is disabled
        // during a download.
        Button manualCheck = (Button)findViewById(R.id.download_settings_manualCheck);
        if (manualCheck != null) {
          manualCheck.setEnabled(!inProgress);
          manualCheck.setOnClickListener(new ManualCheckClickListener(this));
        }

        String message;
        if (inProgress) {
          message = "Download is currently in progress";
        }
        else {
          Date lastUpdate = manager.downloader.getLastUpdate();
          Date lastCheck = manager.downloader.getLastCheck();
          // Shows whichever date is later, and shows the last check when the two are equal; both
          // dates print in Date.toString form.
          if (lastUpdate.after(lastCheck)) {
            message = "Last update: " + lastUpdate;
          }
          else {
            message = "Last check: " + lastCheck;
          }
        }

        TextView messageView = (TextView)findViewById(R.id.download_settings_lastUpdate);
        messageView.setText(message);
    }
}
