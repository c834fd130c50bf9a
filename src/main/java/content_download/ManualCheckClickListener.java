/*
 * Forwards a click to the settings screen's manuallyCheckForUpdate, which shows a toast and
 * finishes with RESULT_OK.
 */
package content_download;

import android.view.View;

final class ManualCheckClickListener implements View.OnClickListener {
  final DownloadActivitySettingsScreen screen;
  
  ManualCheckClickListener(DownloadActivitySettingsScreen screen) {
    this.screen = screen;
  }
  
  public final void onClick(View v) {
    screen.manuallyCheckForUpdate(v);
    return;
  }
}
