/*
 * Builds its index from two numbers embedded in the query string that loadContent stores before
 * delegating; the numbers also set the content manager's related category and group ids before the
 * index is fetched.
 */
package screen;

import android.view.View;

import app.content.SortedIndex;

import com.zenvevik.android.sccvc.ActivityNomadScreen;
import com.zenvevik.android.sccvc.NavigationAction;

public final class QueryScreen extends WebContentSection {

    private String query;

    public QueryScreen(String templateFilename, ActivityNomadScreen screen) {
        super(templateFilename, screen);
    }
    
    // The query carries "?<flags>.<columns>" after its path.
    @Override
    public final SortedIndex buildContent(ActivityNomadScreen _screen) {
        SortedIndex index = null;
        try {
            // Any failure, including a null query or non-numeric parts, is caught and yields null.
            int p = query.indexOf("?");
            // Example: "list?12.3" gives flags 12 and columns 3; a '?' or '.' at index 0, or a
            // negative number such as "list?-1.2", leaves index null.
            if (p > 0) {
              String q = query.substring(p + 1);
              
              p = q.indexOf(".");
              if (p > 0) {
                String flagString = q.substring(0, p);
                String columnsString = q.substring(p + 1);
                int flags = Integer.parseInt(flagString);
                int columns = Integer.parseInt(columnsString);
                if (flags >= 0 && columns >= 0) {
                    _screen.contentManager.setRelatedCategoryId(flags);
                    _screen.contentManager.setRelatedGroupId(columns);
                    index = _screen.contentManager.getScreen(flags, columns, _screen);
                }
              }
            }
        } catch (Exception e) {
        }
        return index;
    }// end-of-buildContent().
    
    @Override
    public final void loadContent(ActivityNomadScreen _screen, View view, String q) {
        query = q;
        super.loadContent(_screen, view, q);
    }
    
    @Override
    protected final String getMapTitle(ActivityNomadScreen _screen) {
        return _screen.linkTo(NavigationAction.RelatedCategoryContentItemListMap, 0);
     }
  
}
