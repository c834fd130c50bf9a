package com.zenvevik.android.sccvc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import app.assets.AssetLoader;
import app.config.AppProperties;

/**
 * Content provider for local files. Only openFile is supported; it sets up the AssetLoader, logs
 * the requested file type and path, and opens the file of that name in the app's private storage
 * (a cached PDF) for reading.
 */
public class LocalFileContentProvider extends ContentProvider {

	/**
	 * Created lazily on the first openFile and reused for later calls.
	 */
	private AssetLoader osLayer = null;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public String getType(Uri uri) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public boolean onCreate() {
		return true;
	}

    /**
     * Logs the requested file type and path of the given uri and opens the file.
     *
     * @return The file read-only, or null when the uri has no file path
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Log.d("ParkFinder", "ParcelFileDescriptor::openFile() called\n");
    	if ( osLayer == null ) {
    		Context context = getContext();
    		if ( context != null ) {
	    		// Reads the app's own properties from assets; context is null only before the
	    		// provider is attached.
	    		InputStream settingsStream = AssetLoader.openAssetStream(context, "application/application.properties");
	    		AppProperties appProperties = new AppProperties(settingsStream, null);
	    		osLayer = new AssetLoader(context, appProperties);
    		}
    		if ( osLayer == null ) {
    			throw new FileNotFoundException("No OS layer to use");
    		}
    	}
    	
    	String pathPlusFileName = uri.getEncodedPath();
        Log.d("ParkFinder", "ParcelFileDescriptor::openFile() full path = " + pathPlusFileName + "\n");
        // Limit 3 keeps slashes inside the file path, e.g. "/img/a/b.png" becomes "", "img",
        // "a/b.png".
        String[] tokens = pathPlusFileName.split( "/", 3 );
        if ( tokens.length == 3 ) {
	        String fileType = tokens[1];
	        String filePathInDataStore = tokens[2];
	        
	        Log.d("ParkFinder", "ParcelFileDescriptor::openFile() file type = " + fileType + "\n");
	        Log.d("ParkFinder", "ParcelFileDescriptor::openFile() file path = " + filePathInDataStore + "\n");
	        return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), filePathInDataStore), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        return null;
    }

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}
}
