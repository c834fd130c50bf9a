/*
 * Turns an action name and url into a navigation target plus display strings. The constructor maps
 * the action case-insensitively to a NavigationAction, asks the file store to build the link for
 * it, and stores the other strings unchanged.
 */
package app.content;

import com.zenvevik.android.sccvc.NavigationAction;
import app.data.FileStore;

public final class NavItem {
    private String target;
    private String label;
    private String kind;
    private String detail;
    private String extra;
    private NavigationAction type;
    
    public NavItem(FileStore fileStore,
                   String action,
                   String label,
                   String url,
                   String kind,
                   String detail,
                   String extra) {
        
        this.target = null;
        this.label = null;
        this.kind = null;
        this.detail = null;
        this.extra = null;
        this.type = null;
        
        // Recognised names are guide, category, subcategory, secondary, finder, url and nearme,
        // compared ignoring case; e.g. "Guide" maps to GuideTableOfContents.
        NavigationAction nav = null;
        
        if (action != null) {
            
            if (action.equalsIgnoreCase("guide")) {
                nav = NavigationAction.GuideTableOfContents;
            }
            
            else if (action.equalsIgnoreCase("category")) {
                nav = NavigationAction.Category;
            }
            
            else if (action.equalsIgnoreCase("subcategory")) {
                nav = NavigationAction.CategoryContentItemList;
            }
            
            else if (action.equalsIgnoreCase("secondary")) {
                nav = NavigationAction.Secondary;
            }
            
            else if (action.equalsIgnoreCase("finder")) {
                nav = NavigationAction.CategoryFinder;
            }
            
            else if (action.equalsIgnoreCase("url")) {
                // For url the link is still built through fileStore.linkTo, not used directly.
                nav = NavigationAction.ExternalUrl;
            }
            
            else if (action.equalsIgnoreCase("nearme")) {
                nav = NavigationAction.NearMe;
            }
            
        }
        
        // A null or unrecognised action leaves nav null, so type is null and target is the empty
        // string instead of a link; fileStore is then not used.
        if (nav != null) {
            // The url is only passed to linkTo; it is not kept separately.
            this.target = fileStore.linkTo(nav, url);
        } else {
            this.target = "";
        }

        this.label = label;
        this.kind = kind;
        this.detail = detail;
        this.extra = extra;
        this.type = nav;
    }
    
    public final String getTarget() {
        return this.target;
    }
    
    public final String getLabel() {
        return this.label;
    }
    
    public final String getKind() {
        return this.kind;
    }
    
    public final String getDetail() {
        return this.detail;
    }
    
    public final String getExtra() {
        return this.extra;
    }
    
    public final NavigationAction getType() {
        return this.type;
    }
    
}
