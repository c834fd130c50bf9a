/*
 * File and content access: deleting, opening and writing app files by name, reading content items
 * and top banners by index, and building navigation links from an action with an int or string
 * parameter.
 */
package app.data;

import com.zenvevik.android.sccvc.NavigationAction;

import app.content.ContentItem;
import app.content.LocalizedText;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public interface FileStore {
    boolean deleteFile(String cacheFilename);

    boolean hasTopBanners();

    String linkTo(NavigationAction action, String param);

    ContentItem getContentItemAt(int index);

    FileOutputStream openFileOutput(String filename, int mode) throws FileNotFoundException;

    FileInputStream openFileInput(String filename) throws FileNotFoundException;

    LocalizedText getTopBannerAt(int index);

    String linkTo(NavigationAction action, int value);
}
