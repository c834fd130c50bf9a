/*
 * Connectivity test that ManifestChecker.run consults; false skips the manifest fetch.
 */
package content_download;

public interface NetworkChecker {
  boolean isConnected();
}
