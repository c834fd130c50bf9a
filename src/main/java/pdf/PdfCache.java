package pdf;

import android.content.Context;
import android.net.Uri;

import com.zenvevik.android.sccvc.ActivityNomadScreen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

// A class that uses private storage to cache PDFs and enable offline access to information, discarding the least
// recently used files when the cache is full.
//
public final class PdfCache {
	
	// A common context that is shared between all cache operations, needed in order to get access to storage.  This is
	// set equal to the application context.
	//
	private Context context = null;
	
	// The maximum number of files that the cache is allowed to contain before it starts deleting the least recently accessed files.
	//
	private int maxFiles = 0;
	
	// A simple mapping that allows the cache to lookup the file associated with any URL quickly.
	//
	private Map fileNameByUrl = new HashMap();
	
	// A list of the entries with the newest item first, kept in sync with the map of file by URL and holding at most
	// "maxFiles" items.  When the cache is full adding a new item pushes the last one off and deletes it.
	//
	private ArrayList recentUrls = new ArrayList();
	
	// An object used to persist the cache index between activations of the app.
	//
	private Properties persistedIndex = new Properties();
	
	// Constructor
	//
	public PdfCache(final ActivityNomadScreen screen) {
		
		// Get the application context for use in performing reads and writes to the cache.
		//
		context = screen.getApplicationContext();
		
		// If a max cache configuration value was added to the configuration use that to configure the cache size.
		//
		maxFiles = screen.contentManager.getIntSetting("max_number_of_files_in_cache", 16);
		
		// Load the persisted index data from the cache.
		//
		loadIndex();
	}
	
	// Private method for loading up the properties cache from its persisted file and using that to rebuild the lookup
	// by URL and the list of recent URLs.
	//
	private void loadIndex() {
		
		// Load up the property list that stores all the cached files.  If the file doesn't parse right or doesn't exist
		// it will end up throwing an IOException, in which case the file contents are ignored and the cache starts out empty.
		//
		try {
			FileInputStream fileInputStream = null;
			try {
				// A missing file, or a file that does not parse, leaves the index empty; the PDF
				// files already on disk stay there untracked.
				fileInputStream = context.openFileInput("pdfcache.info");
				persistedIndex.load(fileInputStream);
			} finally {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
			}
		} catch (IOException e1) {
		}
		
		// Go through and read all the numbered entries in the properties file until one is missing.
		//
		boolean moreItems = true;
		int cacheEntry = 0;
		while (moreItems) {
			// Entries are numbered from c1 with no gaps, so reading stops at the first missing
			// number and any later entries are ignored.
			cacheEntry++;
			String entryName = "c" + Integer.toString(cacheEntry);
			String entryValue = persistedIndex.getProperty(entryName);
			if (entryValue != null) {
				int slashSlot = entryValue.indexOf("/");
				// An entry is skipped when its file name is empty or fewer than two characters
				// follow the slash.
				if (slashSlot > 0 && slashSlot < entryValue.length() - 2) {
					String fileName = entryValue.substring(0, slashSlot);
					String url = entryValue.substring(slashSlot + 1);
					recentUrls.add(url);
					fileNameByUrl.put(url, fileName);
				}
			} else {
				moreItems = false;
			}
		}
		
	}
	
	// Private helper method to store a file in the cache and delete whatever was pushed off the queue, if anything.
	//
	private void store(String Url, String File) {
		// Replacing an existing URL keeps its place in recency order and deletes the old file,
		// unless it has the same name as the new file.
		if (fileNameByUrl.containsKey(Url)) {
			String oldFileName = (String)fileNameByUrl.put(Url, File);
			deleteFile(oldFileName);
		} else {
			// Evicts from the tail until there is room for one more entry, so the index never
			// holds more than maxFiles entries when maxFiles is positive.
			while (recentUrls.size() >= maxFiles) {
				int cacheSlot = recentUrls.size() - 1;
				String lastUrl = (String)recentUrls.remove(cacheSlot);
				String fileName = (String)fileNameByUrl.remove(lastUrl);
				deleteFile(fileName);
			}
			recentUrls.add(0, Url);
			fileNameByUrl.put(Url, File);
		}
		saveIndex();
	}
	
	// Private method to download a new file into the cache and then keep track of it for future accesses.
	//
	private boolean download(Context Context, Uri FileUrl, File FileReference, PdfOpenTask Task) {
		
		// Attempt to download the file to the local file system.
		// 
		boolean result = false;
		try {
			
			// Attempt to create the URL entry.
			//
			String urlStr = FileUrl.toString();
			URL url = new URL(urlStr);
			InputStream inputStream = null;
			FileOutputStream outputStream = null;
			try {
				
				// Report progress to the task.
				//
				if (Task != null) {
					Task.reportProgress();
				}
				
				// Try to open the stream.  This can take a while for large PDFs.
				//
				inputStream = url.openStream();
				
				// Report progress to the task.
				//
				if (Task != null) {
					Task.reportProgress();
				}
				
				// If we got one write it out to private storage and store it in the cache.
				//
				if (inputStream != null) {
					String fileName = FileReference.getName();
					// This compares references, not contents.
					if (fileName != "") {
						try {
							// Private storage; an external PDF viewer reads the file through
							// LocalFileContentProvider.
							outputStream = Context.openFileOutput(fileName, Context.MODE_PRIVATE);
							if (outputStream != null) {
								
								// Copy the stream to the file, stopping if the task was stopped.
								//
								byte buf[] = new byte[8192];
								int len;
								boolean interrupted = false;
								do {
									// A read of 0 bytes also ends the loop, as does end of stream
									// (-1).
									len = inputStream.read(buf);
									if (len > 0 && !interrupted) {
										outputStream.write(buf, 0, len);
										if (Task != null) {
											 // The stop flag is checked only after each buffer of
											 // up to 8192 bytes is written.
											 interrupted = Task.isStopped();
											 if (!interrupted) {
												 Task.reportProgress();
											 }
										}
									}
								} while (len > 0 && !interrupted);
								outputStream.close();
								if (!interrupted) {
									store(urlStr, fileName);
									result = true;
								} else {
									try {
										// An interrupted download leaves no partial file, so a
										// half-written PDF is never added to the cache.
										FileReference.delete();
									} catch (SecurityException eSecurity) {
									}
								}
								
							}
						} catch (FileNotFoundException e1) {
						}
					}
				}
				
			} catch (IOException e) {
				// A failed read or write leaves no partial file.
				FileReference.delete();
			} finally {
				// Both streams are closed whether the download succeeds or fails.
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (IOException e) {
				}
			}
			
		} catch (MalformedURLException e) {
		}
		
		return result;
	}
	
	// Private method for writing the current file cache state to private storage so we don't lose it when the
	// program restarts.
	//
	private void saveIndex() {
		
		try {
			FileOutputStream fileOutputStream = null;
			try {
		        // The index is rewritten from scratch; numbering restarts at c1 in recency order,
		        // matching the order loadIndex reads.
		        fileOutputStream = context.openFileOutput("pdfcache.info", Context.MODE_PRIVATE);
		        int cacheSlot = 0;
		        persistedIndex.clear();
		        for (Iterator iterator = recentUrls.iterator(); iterator.hasNext(); ) {
		        	String url = (String)iterator.next();
		        	String fileName = (String)fileNameByUrl.get(url);
		        	// URLs with no file name are skipped without using a number, so the saved
		        	// numbers stay gapless.
		        	if (fileName != null) {
		        		cacheSlot++;
		        		String entryName = "c" + Integer.toString(cacheSlot);
		        		String entryValue = fileName + "/" + url;
		        		persistedIndex.put(entryName, entryValue);
		        	}
		        }
		        persistedIndex.save(fileOutputStream, "PDF Cache");
			} finally {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			}
		} catch (IOException e) {
		}
		
	}
	
	// Private method for deleting a file that has been pushed off the cache list to make room for a new one.
	//
	private void deleteFile(String FileName) {
		if (FileName != null) {
			File dir = context.getFilesDir();
			if (dir != null) {
				File file = new File(dir, FileName);
				try {
					file.delete();
				} catch (SecurityException e) {
				}
			}
		}
	}

	// Public method that looks up a file URL in the PDF cache.  If it is there
	// it pushes it to the top of the list, to keep the most recently accessed
	// items from getting kicked out.
	//
	public final File getFile(Context Context, String Url, PdfOpenTask Task) {
		
		// Try to find the file in the local persistent cache.
		//
		File fileCopy = null;
		if (fileNameByUrl.containsKey(Url)) {
			// The stored file is returned without checking that it still exists on disk.
			File filesDir = context.getFilesDir();
			if (filesDir != null) {
				String fileName = (String)fileNameByUrl.get(Url);
				fileCopy = new File(filesDir, fileName);
				int recentUrlSlot = recentUrls.indexOf(Url);
				// Only a hit that is not already first is moved, and only that case rewrites the
				// index file.
				if (recentUrlSlot > 0) {
					recentUrls.remove(Url);
					recentUrls.add(0, Url);
					saveIndex();
				}
			}
		}
		
		// If the file is not in the cache, use the download method to go get it.
		//
		if (fileCopy == null) {
			try {
				
				// Figure out a local file name for the incoming PDF.
				//
				Uri fileUrl = Uri.parse(Url);
				List pathSegments = fileUrl.getPathSegments();
				if (pathSegments != null && pathSegments.size() > 0) {
					int lastSlot = pathSegments.size() - 1;
					String fileName = (String)pathSegments.get(lastSlot);
					// The local name is "pdf_" plus the last path segment. A name another cached URL
					// already uses gets a number, so .../a/guide.pdf and .../b/guide.pdf become
					// pdf_guide.pdf and pdf_2_guide.pdf.
					fileName = "pdf_" + fileName;
					for (int n = 2; fileNameByUrl.containsValue(fileName); n++) {
						fileName = "pdf_" + n + "_" + (String)pathSegments.get(lastSlot);
					}
					File dir = Context.getFilesDir();
					if (dir != null) {
						File newFile = new File(dir, fileName);
						// The result is not used; an existing copy is downloaded again.
						newFile.exists();
						if (download(Context, fileUrl, newFile, Task)) {
							fileCopy = newFile;
						}
					}
				}
				
			} catch (Exception e) {
			}
		}
		
		return fileCopy;
	}
	
	// Public method that tests to see if a particular URL exists in the cache, so callers can tell whether the PDF
	// will have to be downloaded.
	//
	public final boolean contains(String Url) {
		return fileNameByUrl.containsKey(Url);
	}
	
} // public final class PdfCache
