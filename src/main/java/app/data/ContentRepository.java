package app.data;

import com.zenvevik.android.sccvc.NavigationAction;

import app.content.ContentItem;
import app.content.LocalizedText;
import app.content.SortedIndex;

import java.util.ArrayList;

/**
 * Read side of the guide content, looked up by integer index or string key, plus selection state,
 * settings, asset texts and screen links.
 */
public interface ContentRepository {
    SortedIndex getCategoryContent(int index);
    ContentItem getContentItem(int index);
    boolean updateSelection(String key, Boolean selected);
    ArrayList getVisibleGuides();
    ArrayList getVisibleFavorites();
    LocalizedText getTopBanner(int index);
    int getIntSetting(String key);
    void setCurrentTourId(int index);
    String getSetting(String key, String defaultValue);
    boolean hasLinks(ContentItem item);
    boolean isReady();
    boolean hasGuideIds(ContentItem item);
    ArrayList getHomeButtons();
    String readAssetText(String fileName);

    String linkTo(NavigationAction action, int value);
    String getCategoryTitle(int position);
    boolean getBooleanSetting(String key, boolean defaultValue);
}
