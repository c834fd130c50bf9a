/*
 * When the WiFi-only radio button is clicked, copies its checked state into the downloader's
 * WiFi-only setting.
 */
package content_download;

import android.view.View;

final class WifiOnlyClickListener implements View.OnClickListener {
  final DownloadActivitySettingsScreen screen;
  
  WifiOnlyClickListener(DownloadActivitySettingsScreen screen) {
    this.screen = screen;
  }
  
  public final void onClick(View v) {
    boolean checked = screen.wifiOnlyButton.isChecked();
    screen.manager.downloader.setWifiOnly(checked);
  }
}
