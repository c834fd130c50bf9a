package pdf;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;

import com.zenvevik.android.sccvc.ActivityNomadScreen;

import java.io.File;
import java.util.List;

// An asynchronous task that either downloads a PDF or loads it from cache in the background and then opens it with a PDF
// viewer, if one is available.  The download can be stopped through the screen while it is in progress.
//
public final class PdfOpenTask extends AsyncTask<String, Integer, Boolean> {
	
	// State information that is established when the task is started.
	//
	private PdfCache cache = null;
	/**
	 * The screen and the cache are set before execute; doInBackground returns false when either
	 * one is missing.
	 */
	private ActivityNomadScreen screen = null;
	private Intent viewerIntent = null;
	
	// State information that gets updated as the task is executing.
	//
	private boolean needsDownload = false;
	/**
	 * Ensures the download dialog is shown only once, on the first progress report of a download.
	 */
	private boolean dialogShown = false;
	private boolean stopped;
	
	// Set the cache that will hold content and help us access it.
	//
	public final void setCache(PdfCache Cache) {
		cache = Cache;
	}
	
	// Set the Android screen that will be used to pick up the download dialog, if there is one.
	//
	public final void setScreen(ActivityNomadScreen Screen) {
		screen = Screen;
	}
	
	// Event handler for progress update.  Shows the download dialog the first time a download reports progress,
	// records whether the screen asked to stop, and otherwise refreshes the download dialog.
	//
	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		// The first progress report of a download only shows the dialog; cancellation is checked
		// from the second report on.
		if (needsDownload && !dialogShown) {
			screen.showDownloadDialog();
			dialogShown = true;
		} else if (screen.isDownloadCancelled()) {
			// Once set, the flag stays set for this run; the copy loop in PdfCache reads it
			// through isStopped and stops writing.
			stopped = true;
		} else {
			ActivityNomadScreen.refreshDownloadDialog();
		}
	};
	
	// Get the value of the stopped flag, which is set when the screen asks the download to be cancelled
	// so we can stop what we're doing and get out of the way.
	//
	public final boolean isStopped() {
		return stopped;
	}
	
	// Called when the task starts, gets the file from the cache and/or the network and, if a viewer is available,
	// prepares an intent to view it.
	//
	@Override
	protected Boolean doInBackground(String... urlParams) {
		
		// Initialize state information.
		//
		viewerIntent = null;
		// Reset at the start of each run. needsDownload and dialogShown are not reset, so a task
		// instance is meant for a single execution.
		stopped = false;
		String urlString = null;

		// Return a failure if there is no cache or screen to handle the result.
		//
		Boolean result = false;
		if (cache != null && screen != null) {
			
			// Get the pdf information from the cache.
			//
			urlString = urlParams[0];
			// Checked before getFile, which adds the URL to the cache after a successful download.
			if (!cache.contains(urlString)) {
				needsDownload = true;
			}
			// This may block on the network and reports progress back through this task.
			File file = cache.getFile(screen.getApplicationContext(), urlString, this);
			if (file != null) {
				
				// If there is a file available for viewing construct an intent that can view it.
				//
				PackageManager packageManager = screen.getApplicationContext().getPackageManager();
				Intent intent = null;
				if (packageManager != null) {
					
					// Try an intent that targets any application if it can handle the view.  The viewer
					// reads the file through LocalFileContentProvider.
					//
					Uri fileUri = Uri.parse("content://" + screen.getPackageName() + ".localfile/pdf/" + file.getName());
					intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(fileUri, "application/pdf");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					// The first attempt asks whether any installed app can view a PDF.
					List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
					if (null == list || list.size() == 0) {
						
						// There is no intent that can do the job, try one specifically targeting Adobe reader instead.
						//
						intent = new Intent();
						// Fallback that targets a single package by name with the same data and
						// type.
						intent.setAction(android.content.Intent.ACTION_VIEW);
						intent.setPackage("com.adobe.reader");
						intent.setDataAndType(fileUri, "application/pdf");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						list = packageManager.queryIntentActivities(intent, 0);
						if (null == list || list.size() == 0) {
							intent = null;
						}
					}

				}
				viewerIntent = intent;
				// True means a file was obtained, even when no viewer was found and the intent is
				// null.
				result = true;
				
			}
			
		}

		return result;
	}

	// Called when the task finishes executing to open the PDF in the viewer, if there is one.
	//
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Dismissed before the cancel check, so a cancelled download never leaves the dialog on
		// screen.
		if (dialogShown) {
			screen.dismissDownloadDialog();
		}
		// A cancelled download never opens the viewer, even if the file finished.
		if (!screen.isDownloadCancelled()) {
			if (result == true) {
				if (viewerIntent != null) {
					try {
						// The activity can still be missing at this point even though the query
						// matched, so the exception is caught.
						screen.startActivity(viewerIntent);
					} catch (ActivityNotFoundException eActivityNotFound) {
					}
				}
			}
		}
	}

	// Called before the task starts executing.
	//
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	/**
	 * Called by PdfCache from the background thread; onProgressUpdate then runs on the UI thread.
	 * The value 1 itself is not used.
	 */
	public final void reportProgress() {
		publishProgress(1);
	}

} // public final class PdfOpenTask extends AsyncTask<String, Integer, Boolean> {
