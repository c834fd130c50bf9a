/*
 * When the any-connection radio button is clicked, turns the downloader's WiFi-only setting off if
 * the button is checked and on otherwise.
 */
package content_download;

import android.view.View;

final class AnyConnectionClickListener implements View.OnClickListener {
  final DownloadActivitySettingsScreen screen;
  
  AnyConnectionClickListener(DownloadActivitySettingsScreen screen) {
    this.screen = screen;
  }
  
  public final void onClick(View v) {
    boolean checked = screen.anyConnectionButton.isChecked();
    screen.manager.downloader.setWifiOnly(!checked);
  }
}
