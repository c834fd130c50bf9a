package app.content2;

import android.graphics.Bitmap;

import com.google.android.maps.GeoPoint;

import app.content.ContentItem;

import app.data.FileStore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Favorites list over the content database. A guide's featured and searchable flags track whether
 * it is a favorite, and the favorite names are stored one per line in favorites.txt.
 */
public final class FavoriteGuides extends ContentDatabase {
    private Map favorites; // Keyed by guide id
    private GeoPoint southWest; // Bounding box that includes all ready guides
    private GeoPoint northEast;

    // The favorites saved on the device are loaded when loadBounds() is called.
    public FavoriteGuides(ContentManager manager, String imageDirectory, String imageListSuffix,
            String imageMapSuffix, boolean useCachedFiles) {
        // The base category index is replaced below, and getCategoryBitmap depends on it being a
        // BitmapCategoryIndex.
        super(manager, imageDirectory, imageListSuffix, imageMapSuffix, useCachedFiles);
        final String FEATURED = "Featured";
        String sponsorName = manager.getSetting("category_sponsor_group_name", FEATURED);
        categoryIndex = new BitmapCategoryIndex(manager, imageDirectory, imageListSuffix,
                imageMapSuffix, useCachedFiles, sponsorName);
        favorites = new HashMap();
        southWest = null;
        northEast = null;
    }

    /**
     * Keeps the featured flag equal to the favorite state and a favorite not searchable, so it is
     * listed and starred as selected. The map holds at most one entry per guide id, so adding a
     * guide twice has no further effect.
     */
    private void updateFavorite(ContentItem guide, boolean isFavorite) {
        guide.setFeatured(isFavorite);
        guide.setSearchable(!isFavorite);
        if (isFavorite) { // Add it as a favorite
            if (!favorites.containsKey(guide.id)) {
                favorites.put(guide.id, guide);
            }
        } else { // Remove it as a favorite
            if (favorites.containsKey(guide.id)) {
                favorites.remove(Integer.valueOf(guide.id));                
            }
        }
    }

    // Reads the favorites from a file on the local device.
    private void loadFavorites(FileStore reader) {
        // A missing file leaves the favorites empty. A read error keeps the guides matched before
        // it.
        FileInputStream manifest = null;
        try {
            manifest = reader.openFileInput("favorites.txt");
            if (manifest != null) {
                InputStreamReader istream = new InputStreamReader(manifest); // default encoding
                BufferedReader file = new BufferedReader(istream, 8192);
                String line = file.readLine();
                while (line != null) {
                    // Each stored name is looked up under a "cont-" prefix, so the line "Lakes" is
                    // matched as "cont-Lakes". Names with no matching content are skipped.
                    String key = "cont-" + line;
                    if (contentIndexByKey.containsKey(key)) {
                        int index = ((Integer) contentIndexByKey.get(key)).intValue();
                        ContentItem guide = (ContentItem) contentItems.get(index);
                        if (guide != null) {
                            updateFavorite(guide, true);    
                        }
                    }
                    line = file.readLine();
                }
            }
        } catch (FileNotFoundException err) {
        } catch (IOException err) {
        } finally {
            if (manifest != null) {
                try {
                    manifest.close();
                } catch (IOException err) {}
            }
        }
    }

    /**
     * Loading must be finished before the guides are scanned, and favorites are matched only after
     * that, so contentItems is complete by then.
     */
    public final void loadBounds(FileStore reader) {
        super.finishLoading();
        // Computes the bounding box of all ready guides
        int south = Integer.MAX_VALUE;
        int east = Integer.MIN_VALUE;
        int west = Integer.MAX_VALUE;
        int north = Integer.MIN_VALUE;
        // Counts ready guides only; guides that are not ready never widen the box.
        int readyCount = 0;
        Iterator iter = contentItems.iterator();
        while (iter.hasNext()) {
            ContentItem guide = (ContentItem) iter.next();
            if (guide.isReady()) {
                readyCount++;
                int latitude = guide.getLatitude();
                int longitude = guide.getLongitude();
                if (latitude < south) { south = latitude; }
                if (latitude > north) { north = latitude; }
                if (longitude < west) { west = longitude; }
                if (longitude > east) { east = longitude; }
            }
        }
        // The bounding box is only set when more than one guide is ready
        if (readyCount > 1) {
            southWest = new GeoPoint(south, west);
            northEast = new GeoPoint(north, east);
        }
        // Runs last so that the flags set by stored favorites are applied to the loaded items.
        loadFavorites(reader);
    }

    public final void saveFavorites(FileStore writer) {
        // The old file is removed first, so after a write the file holds only the current
        // favorites. Mode 0 is a private file.
        writer.deleteFile("favorites.txt");
        FileOutputStream manifest = null;
        try {
            manifest = writer.openFileOutput("favorites.txt", 0);
            if (manifest != null) {
                OutputStreamWriter ostream = new OutputStreamWriter(manifest); // default encoding
                BufferedWriter file = new BufferedWriter(ostream);
                for (Iterator i = favorites.entrySet().iterator(); i.hasNext();) {
                    ContentItem guide = (ContentItem) ((Map.Entry) i.next()).getValue();
                    // One guide name per line, which is the form loadFavorites reads back.
                    file.append(guide.getName());
                    file.newLine();
                }
                file.flush();
                file.close();
            }
        } catch (FileNotFoundException err) {
        } catch (IOException err) {
        } finally {
            if (manifest != null) {
                try {
                    manifest.close();
                } catch (IOException err) {}
            }
        }
    }

    /**
     * Every favorite is cleared, hidden or not. Their flags are turned off and they leave the map.
     */
    public final void removeAllFavorites() {
        ArrayList list = getFavorites();
        if (list.size() > 0) {
            for (Iterator iter = list.iterator(); iter.hasNext();) {
                updateFavorite((ContentItem) iter.next(), false);
            }
        }
    }

    /**
     * Returns a new list each call. The order follows the HashMap and is not fixed.
     */
    public final ArrayList getFavorites() {
        ArrayList list = new ArrayList();
        Iterator iter = favorites.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            list.add((ContentItem) entry.getValue());
        }
        return list;
    }

    // Returns the favorite guides that are not searchable.
    public final ArrayList getVisibleFavorites() {
        ArrayList list = new ArrayList();
        Iterator iter = favorites.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            ContentItem guide = (ContentItem) entry.getValue();
            if (!guide.isSearchable()) {
                list.add(guide);
            }
        }
        return list;
    }

    // Makes all favorites visible (not searchable), but leaves the favorites settings alone.

    public final void showAll() {
        Iterator iter = favorites.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            ContentItem guide = (ContentItem) entry.getValue();
            guide.setSearchable(false);
        }
    }

    public final GeoPoint getSouthWest() {
    	return southWest;
    }

    public final GeoPoint getNorthEast() {
    	return northEast;
    }

    /**
     * This cast holds because the constructor always installs a BitmapCategoryIndex.
     */
    public final Bitmap getCategoryBitmap(int index) {
        return ((BitmapCategoryIndex) categoryIndex).getBitmap(index);
    }

    // Toggles the favorite setting of the guide at the given index.
    public final void toggleFavorite(int storeIndex) {
        // An index outside the item list is ignored.
        if (storeIndex >= 0 && storeIndex < contentItems.size()) {
            ContentItem guide = (ContentItem) contentItems.get(storeIndex);
            updateFavorite(guide, !guide.isFeatured());
        }
    }

    // Toggles the searchable flag of the guide without affecting the favorite setting
    public final void toggleHidden(int storeIndex) {
        // An index outside the item list is ignored, and the favorite map is left unchanged.
        if (storeIndex >= 0 && storeIndex < contentItems.size()) {
            ContentItem guide = (ContentItem) contentItems.get(storeIndex);
            guide.setSearchable(!guide.isSearchable());
        }
    }
}
