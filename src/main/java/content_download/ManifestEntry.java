package content_download;

/**
 * One file listed in the remote manifest that is newer than the local copy.
 */
public final class ManifestEntry {
  /**
   * The name of the file from the host which should be updated locally.
   * 
   */
  private String fileName;

  /**
   * The date which identifies the version of the file available from the host.
   * 
   */
  private String date;

  /**
   * The URL from which the file can be downloaded.
   */
  private String fileUrl;

  /**
   * The size of the file.
   */
  private long size;

  /**
   * The line size given by the manifest; these are summed into the total download size.
   */
  private long lineSize;

  /**
   * Specifies whether or not the contents of the file are compressed.
   */
  private boolean compressed;

  final ManifestChecker owner;
  
  /**
   * Constructs an object which contains the essential information about the single file from the
   * host which should be checked.
   * 
   * @param fileName
   *              The name of the file from the host which should be updated locally.
   * @param date
   *              The date which identifies the version of the file available from the host.
   * @param fileUrl
   *              The URL from which the file can be downloaded.
   * @param lineSize
   *              The line size given by the manifest.
   * @param size
   *              The size of the file.
   * @param compressed
   *              Specifies whether or not the contents of the file are compressed.
   */
  public ManifestEntry(ManifestChecker owner, String fileName, String date, String fileUrl, long lineSize, long size, boolean compressed) {
    this.owner = owner;
    this.fileName = fileName;
    this.date = date;
    this.fileUrl = fileUrl;
    this.size = size;
    this.lineSize = lineSize;
    this.compressed = compressed;
  }
  
  /**
   * Added into the store's total download size.
   */
  public final long getLineSize() {
    return this.lineSize;
  }
}
