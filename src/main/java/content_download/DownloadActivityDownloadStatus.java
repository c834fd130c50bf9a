/*
 * An activity that finishes inside onCreate, so it closes right after it starts.
 */
package content_download;

import android.app.Activity;
import android.os.Bundle;

public class DownloadActivityDownloadStatus extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    finish();
  }
}
