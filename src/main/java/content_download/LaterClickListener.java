/*
 * Clicking Later finishes DownloadActivityInitiate with RESULT_CANCELED and an empty intent, so
 * its caller receives a cancelled result.
 */
package content_download;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class LaterClickListener implements View.OnClickListener {
  final DownloadActivityInitiate activity;
  
  LaterClickListener(DownloadActivityInitiate activity) {
    this.activity = activity;
  }
  
  public final void onClick(View v) {
    Intent intent = new Intent();
    activity.setResult(Activity.RESULT_CANCELED, intent);
    activity.finish();
  }
}
