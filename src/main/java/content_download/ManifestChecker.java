/*
 * Checks a remote JSON manifest for newer content files and records the result in a DownloadStore.
 * run goes ahead only when the checker is enabled, the NetworkChecker reports a connection and the
 * local manifest has a "*" entry. It then reads the whole manifest URL into one string, stores it,
 * stamps the check time and passes it to parseManifest. parseManifest queues an entry for each
 * file whose remote date sorts after the local one, and run sets the update flag and message from
 * the store's total size.
 */
package content_download;

import app.config.AppProperties;
import app.content2.ContentManager;
import app.data.Notifier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ManifestChecker implements Runnable {
  /**
   * The <code>ContentManager</code> whose notifier receives the manifest check message.
   */
  private ContentManager appState;
  
  /**
   * The URL to the manifest of the app.
   */
  private String manifestUrl;
  
  private DownloadStore downloadStore;
  
  /**
   * When false, run does nothing at all.
   */
  private boolean enabled;
  
  private NetworkChecker networkChecker;

  public ManifestChecker(ContentManager appState, String manifestUrl, DownloadStore downloadStore, NetworkChecker networkChecker, boolean enabled) {
    this.appState = appState;
    this.manifestUrl = manifestUrl;
    this.downloadStore = downloadStore;
    this.networkChecker = networkChecker;
    this.enabled = enabled;
  }

  /**
   * Parses a JSON content manifest.
   * 
   * @param manifestJson
   *              The raw manifest contents, encoded in JSON.
   * @param manifestProps
   *              The last manifest that was loaded locally.
   */
  private void parseManifest(String manifestJson, AppProperties manifestProps) {
    try {
      JSONObject jObject = new JSONObject(manifestJson);
      JSONArray names = jObject.names();
      // Each top-level key must map to an object with all six fields. A missing or mistyped field
      // throws JSONException, which ends the loop, keeps the entries already queued and only
      // prints the stack trace.
      for (int j = 0; j < names.length(); j++) {
        JSONObject nameJObject = jObject.getJSONObject(names.getString(j));
        String fileName = nameJObject.getString("filename");
        String manifestDate = nameJObject.getString("date");
        String fileUrl = nameJObject.getString("fileurl");
        long fileSize = nameJObject.getLong("size");
        long lineSize = nameJObject.getLong("linesize");
        boolean isCompressed = nameJObject.getBoolean("compressed");
        // The local date comes from the file's own key, otherwise from the "*" default, otherwise
        // from a fixed fallback string.
        String currentDate = manifestProps.getStringProperty(fileName, null);
        if (currentDate == null) {
          currentDate = manifestProps.getStringProperty("*", null);
        }
        if (currentDate == null) {
          currentDate = "1900010101010101";
        }
        // Dates compare as strings, character by character, so the order only works for values of
        // equal length: "9" compared with "10" counts as greater, and that file would not be
        // queued.
        if (currentDate.compareTo(manifestDate) < 0) {
          ManifestEntry entry = new ManifestEntry(this, fileName, manifestDate, fileUrl, lineSize, fileSize, isCompressed);
          downloadStore.putEntry(fileName, entry);
        }
      }
    }
    catch (JSONException e) {
        e.printStackTrace();
    }
  }

  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  public final void run() {
    boolean isConnected = networkChecker.isConnected();
    if (enabled && isConnected) {
      AppProperties manifestProps = downloadStore.loadManifest();
      // Without a local manifest that holds "*" nothing is fetched, which also keeps manifestProps
      // non-null inside parseManifest.
      boolean blnMinimumLoaded = ((manifestProps != null) && (manifestProps.getStringProperty("*", null) != null)); 
      if (blnMinimumLoaded) {
        String manifest = "";
        try {
          Notifier notifier = appState.notifier;
          if (notifier != null) {
            notifier.notifyError("Check manifest at: \"" + manifestUrl + "\"");
          }
          URL url = new URL(manifestUrl);
          URLConnection conn = url.openConnection();
          conn.connect();
          BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
          try {
            String line;
            while ((line = rd.readLine()) != null) {
                // Lines are joined with no separator. If reading fails partway through, the lines
                // already read stay in manifest and are still stored and parsed.
                manifest += line;
            }
          } finally {
            rd.close();
          }
        } catch (MalformedURLException ex) {
          ex.printStackTrace();
        } catch (IOException ex) {
          ex.printStackTrace();
        }
        
        // An empty result, such as after a malformed URL or a failed connection, leaves the store
        // untouched, including the last check time.
        if (!manifest.equals("")) {
          downloadStore.setManifest(manifest);
          downloadStore.updateLastCheck();
          parseManifest(manifest, manifestProps);
          if (downloadStore.getTotalSize() > 0) {
            downloadStore.setUpdateAvailable(true);
            Calendar calNow = Calendar.getInstance();
            downloadStore.setLastCheck(calNow.getTime());
            downloadStore.setMessage("There is an update available.");
          }
          else {
            // With nothing queued the flag is cleared, but the earlier message is kept.
            downloadStore.setUpdateAvailable(false);
          }
        }
      }
    }
  }
}
