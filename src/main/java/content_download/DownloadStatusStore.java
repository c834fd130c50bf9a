/*
 * Download state held in memory, plus a manifest file read from the app's data directory. The
 * DownloadStore methods receive check results: raw manifest text, queued entries, check time,
 * update flag and message. The getters, including getTotalSize, isInProgress and the two dates,
 * expose the same state for reading. Only loadManifest touches the file system.
 */
package content_download;

import app.assets.AssetLoader;
import app.config.AppProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

public final class DownloadStatusStore implements DownloadStore {
  private AssetLoader context;
  private String fileName;

  private String manifest;
  /**
   * Queued files keyed by file name; putEntry replaces any entry with the same name, and
   * getTotalSize sums over all of them.
   */
  private HashMap entries;
  private boolean updateAvailable;
  private Date lastUpdate;
  private Date lastCheck;
  private String message;
  private boolean wifiOnly;
  private boolean inProgress;

  /**
   * Nothing queued, no update or check yet, any connection.
   */
  public DownloadStatusStore(AssetLoader context, String fileName) {
    this.context = context;
    this.fileName = fileName;
    entries = new HashMap();
    // Both dates start at the epoch, so any real check or update time compares as after them.
    lastUpdate = new Date(0);
    lastCheck = new Date(0);
  }

  public final Date getLastUpdate() {
    return lastUpdate;
  }

  public final void setManifest(String manifest) {
    this.manifest = manifest;
  }
  
  public final void putEntry(String key, ManifestEntry entry) {
    entries.put(key, entry);
  }
  
  public final void setLastCheck(Date lastCheck) {
    this.lastCheck = lastCheck;
  }
  
  public final void setUpdateAvailable(boolean updateAvailable) {
    this.updateAvailable = updateAvailable;
  }

  public final boolean isUpdateAvailable() {
    return updateAvailable;
  }
  
  public final String getMessage() {
    return message;
  }
  
  public final void setMessage(String message) {
    this.message = message;
  }
  
  public final void setWifiOnly(boolean wifiOnly) {
    this.wifiOnly = wifiOnly;
  }
  
  public final boolean isWifiOnly() {
    return wifiOnly;
  }
  
  /**
   * Sums the line sizes of all queued entries and returns 0 when there are none. Keys are looked
   * up by their string form, which matches the String keys putEntry stores.
   */
  public final long getTotalSize() {
    long size = 0;
    Object[] entryArray = entries.keySet().toArray();
    for (int index = 0; index < entryArray.length; index++) {
      ManifestEntry entry = (ManifestEntry)entries.get(entryArray[index].toString());
      size += entry.getLineSize();
    }
    return size;
  }
  
  public final void updateLastCheck() {
    lastCheck = new Date();
  }
  
  public final boolean isInProgress() {
    return inProgress;
  }
  
  public final Date getLastCheck() {
    return lastCheck;
  }

  /**
   * Loads the current manifest that is located in the local filesystem in the data area of the app.
   * 
   * @return The current manifest, or null if the file is not found.
   */
  public final AppProperties loadManifest() {
    // Reads from the app's private data directory.
    String absFileName = context.getDataDir() + "/" + fileName;
    // A missing file gives null instead of an exception; the stream is closed in every case, and a
    // failure to close it is ignored.
    File manifestFile = new File(absFileName);
    AppProperties props = null;
    InputStream strIn = null;
    try {
      strIn = new FileInputStream(manifestFile);
      props = new AppProperties(strIn, null);
    }
    catch (FileNotFoundException ex) {
      props = null;
    }
    finally {
      if (strIn != null) {
        try {
          strIn.close();
        }
        catch (IOException ignore) {}
      }
    }
    return props;
  }
}
