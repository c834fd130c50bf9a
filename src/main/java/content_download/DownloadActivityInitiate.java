/*
 * Screen that offers to start a content download. It shows the downloader's optional message, the
 * total download size scaled to a readable unit, and the network the download will use. The Update
 * Now and Later buttons are disabled while a download is in progress.
 */
package content_download;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import app.content2.ContentManager;
import com.zenvevik.android.sccvc.R;

import java.text.DecimalFormat;

public class DownloadActivityInitiate extends Activity {
  private ContentManager manager;
  /**
   * 2^30 still fits in an int; these divisors pick the size unit below.
   */
  public final int gigabyte = (1024 * 1024 * 1024);
  public final int megabyte = (1024 * 1024);
  public final int kilobyte = 1024;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.content_download_initiation);
    
    manager = ContentManager.getInstanceIfValid();
    long totalSize = manager.downloader.getTotalSize();
    boolean inProgress = manager.downloader.isInProgress();
    double dblSize = (double)totalSize;
    DecimalFormat df = new DecimalFormat("#.##");
    String units = " bytes";
    String message;

    // Integer division picks the largest unit that holds at least one whole unit. For 1,572,864
    // bytes the GB test gives 0 and the MB test gives 1, so the size shows as 1.5 MB. Sizes under
    // 1024 bytes print whole bytes, for example 500 bytes. A size of zero or less skips scaling,
    // so 0 shows as 0 bytes.
    if (totalSize > 0) {
      if ((totalSize / gigabyte) >= 1) {
        units = " GB";
        dblSize = dblSize / (double)gigabyte;
      }
      else if ((totalSize / megabyte) >= 1) {
        units = " MB";
        dblSize = dblSize / (double)megabyte;
      }
      else if ((totalSize / kilobyte) >= 1) {
        units = " KB";
        dblSize = dblSize / (double)kilobyte;
      }
      else {
        df = new DecimalFormat("#");
      }
    }

    // A null message is shown as empty text.
    message = manager.downloader.getMessage();
    if (message == null) {
      message = "";
    }
    
    TextView messageView = (TextView)findViewById(R.id.download_initiation_optional_message);
    if (messageView != null) {
      messageView.setText(message);
    }
    TextView sizeView = (TextView)findViewById(R.id.download_initiation_sizeOfDownload);
    sizeView.setText("The download size is " + df.format(dblSize) + units);
    
    Button updateNow = (Button)findViewById(R.id.download_initiation_updateNow);
    updateNow.setOnClickListener(new UpdateNowClickListener(this));
    updateNow.setEnabled(!inProgress);
    
    Button updateLater = (Button)findViewById(R.id.download_initiation_updateLater);
    updateLater.setOnClickListener(new LaterClickListener(this));
    updateLater.setEnabled(!inProgress);

    String networkType;
    ConnectivityManager connection;
    // Only a connected WiFi network is reported as WiFi; anything else, including no connection at
    // all, is reported as Cellular Data.
    connection = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo wifi = connection.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    if (wifi != null && wifi.isConnected()) {
      networkType = "WiFi";
    }
    else {
      networkType = "Cellular Data";
    }
    TextView networkMessageView = (TextView)findViewById(R.id.download_initiation_network_message);
    if (networkMessageView != null) {
      networkMessageView.setText("This download will use your " + networkType + " network.");
    }
  }
}
