package content_download;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Closes the initiation screen with the answer to start the download now.
 */
final class UpdateNowClickListener implements View.OnClickListener {
  final DownloadActivityInitiate activity;

  UpdateNowClickListener(DownloadActivityInitiate activity) {
    this.activity = activity;
  }

  public final void onClick(View v) {
    // The answer is the result code alone; the intent carries no extras.
    Intent intent = new Intent();
    activity.setResult(Activity.RESULT_OK, intent);
    // setResult comes before finish, so the result is delivered when the screen closes.
    activity.finish();
  }
}
