/*
 * Write side of the download state that ManifestChecker uses, plus loadManifest for the local
 * manifest and getTotalSize to sum the queued entries.
 */
package content_download;

import app.config.AppProperties;

import java.util.Date;

public interface DownloadStore {
  AppProperties loadManifest();

  void setManifest(String manifest);

  void putEntry(String key, ManifestEntry entry);

  void setLastCheck(Date lastCheck);

  void setUpdateAvailable(boolean updateAvailable);

  void setMessage(String message);

  long getTotalSize();

  void updateLastCheck();
}
