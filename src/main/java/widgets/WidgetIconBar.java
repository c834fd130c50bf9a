/*
 * Lays out a single-row bottom bar of icons whose images, background colour and edge padding come
 * from the screen's content manager settings. configure fills three maps: views holds at most one
 * ImageView per item, iconPaths holds each item's image path, and sections holds one list per bar
 * position. addIcon, addToggleIcon and addViewToSection load or take a view and append it to a
 * position's list. layoutRows then puts all the lists into one table row in left, mid-left,
 * centre, mid-right, right order. Subclasses implement setupIcons, which configure calls first.
 * setIconHeight and setIconPadding should be called before icons are added, because both values
 * are read as each icon is made.
 */
package widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import app.assets.AssetLoader;
import com.zenvevik.android.sccvc.ActivityNomadScreen;
import com.zenvevik.android.sccvc.Defaults;
import app.content2.ContentManager;
import app.config.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base class that can be used to create different themed / styled bottom bars.
 */
public abstract class WidgetIconBar extends TableLayout  {

    /**
     * This holds the last id handed out: configure sets it to 13 and addViewToSection
     * pre-increments it, so the first icon gets id 14, the next 15, and a re-added icon gets a
     * fresh id.
     */
    private int nextViewId;
    /**
     * Pixel value set by setIconPadding through BitmapUtils.dipToPixels; it is 0 until then and is
     * applied to a view when it is created or added to a section.
     */
    private int iconPadding;

    /**
     * Outer padding in pixels, from the iconbar minimum padding settings (12 dips by default),
     * given to the first left icon and the last right icon in layoutRows.
     */
    private int leftPadding;
    private int rightPadding;

    private ActivityNomadScreen screen;
    private Context context;
    /**
     * Maps IconBarPosition to an ArrayList of views; only the five positions put in configure have
     * a list, and any other position makes addIcon and addToggleIcon return null.
     */
    private Map sections;
    /**
     * Maps IconBarItem to its ImageView, or to null until addIcon loads one.
     */
    private Map views;

    private int backgroundColor;

    /**
     * Passed to loadBitmap for each icon, so it must be set before addIcon; it is 0 until
     * setIconHeight is called.
     */
    private int iconHeight;          		// immediate height for the icons

    /**
     * Maps IconBarItem to the asset path of its image; an item without an entry cannot be added by
     * addIcon or addToggleIcon.
     */
    private Map iconPaths;

    /**
     * A single IconBarClickListener, built with this bar, is shared by every icon.
     */
    private OnClickListener clickListener;

    /**
     * The cast throws ClassCastException if the inflating context is not an ActivityNomadScreen.
     */
    public WidgetIconBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Inflated from a layout, the bar's context is the screen that inflates it.
        this.configure((ActivityNomadScreen)context, context);
    }
    /**
    @param  ActivityNomadScreen screen
    @param  Context context
     */
    public WidgetIconBar(ActivityNomadScreen screen, Context context) {
        super(context);
        configure(screen, context);
    }
	/**
	@param IconBarItem item
	 */
    private final View getIconView(IconBarItem item) {
    	// Returns null both for items mapped to null and for items never put in the map.
    	return (View)this.views.get(item);
    }
    /**
    @param   TableRow row
    @param   ArrayList items
    @param   int style
     */
    private final static void addViewsToRow(TableRow row,ArrayList items,int style) {
        // Each view gets its own TableRow.LayoutParams carrying the section's gravity; every entry
        // must be a View or the cast throws.
        if(!items.isEmpty()) {
            Iterator itemIterator = items.iterator();
            
            View item = null;
            
            TableRow.LayoutParams itemParams;
            
            while(itemIterator.hasNext()) {
                item = (View)itemIterator.next();
                itemParams = new TableRow.LayoutParams();
                itemParams.gravity = style;
                item.setLayoutParams(itemParams);
                row.addView(item);
            }
        }
    }
    /**
    @param  ActivityNomadScreen screen
    @param  Context context
     */
    private final void configure(ActivityNomadScreen screen, Context context) {
        this.screen = screen;
        this.context = context;
        this.nextViewId = 13;

        // Runs before the views map and paths exist, so subclass code in setupIcons must not add
        // icons; the screen must be non-null here.
        this.setupIcons(screen);

        // The padding settings are in dips and are converted to pixels once here, so later changes
        // to those settings do not affect this bar.
        this.leftPadding = BitmapUtils.dipToPixels(this.context, screen.contentManager.getIntSetting("iconbar_minimum_left_padding_dips", 12));
        this.rightPadding = BitmapUtils.dipToPixels(this.context, screen.contentManager.getIntSetting("iconbar_minimum_right_padding_dips", 12));

        this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        /* Initialize lists */
        this.views = new HashMap();
        /* Setup views */
        this.setIconView(IconBarItem.IconBarFavorite, null);
        // Each item starts mapped to null, which hasIconView treats the same as having no entry.
        this.setIconView(IconBarItem.IconBarMap, null);
        this.setIconView(IconBarItem.IconBarLocate, null);
        this.setIconView(IconBarItem.IconBarShare, null);
        this.setIconView(IconBarItem.IconBarDirections, null);
        this.setIconView(IconBarItem.IconBarSettings, null);
        this.setIconView(IconBarItem.IconBarStore, null);
        this.setIconView(IconBarItem.IconBarMapSelector, null);
        this.setIconView(IconBarItem.IconBarSponsor, null);
        this.setIconView(IconBarItem.IconBarHome, null);
        this.setIconView(IconBarItem.IconBarListView, null);
        this.setIconView(IconBarItem.IconBarNext, null);
        this.setIconView(IconBarItem.IconBarPrevious, null);
        this.setIconView(IconBarItem.IconBarDeals, null);
        this.setIconView(IconBarItem.IconBarNearby, null);
        this.setIconView(IconBarItem.IconBarProximity, null);
        this.setIconView(IconBarItem.IconBarProximityEnabled, null);

        // Each path comes from a setting named for the item, with a bundled artwork path as the
        // default argument; the map is keyed by item so both add methods can look paths up.
        this.iconPaths = new HashMap();

        /* Load paths */
		String path = this.screen.contentManager.getSetting("IconBarFavoriteIcon", "artwork/toolbar_favorites@2x.png");
        this.iconPaths.put(IconBarItem.IconBarFavorite, path);

        path = this.screen.contentManager.getSetting("IconBarMapIcon", "artwork/toolbar_map@2x.png");
        this.iconPaths.put(IconBarItem.IconBarMap, path);

        path = this.screen.contentManager.getSetting("IconBarLocateIcon", "artwork/toolbar_locate@2x.png");
        this.iconPaths.put(IconBarItem.IconBarLocate, path);

        path = this.screen.contentManager.getSetting("IconBarDontLocateIcon", "artwork/toolbar_dont_locate@2x.png");
        // IconBarDontLocate gets a path although the views seeding above does not list it; addIcon
        // still works for it, because a missing views entry reads as null.
        this.iconPaths.put(IconBarItem.IconBarDontLocate, path);

        path = this.screen.contentManager.getSetting("IconBarShareIcon", "artwork/toolbar_share@2x.png");
        this.iconPaths.put(IconBarItem.IconBarShare, path);

        path = this.screen.contentManager.getSetting("IconBarDirectionsIcon", "artwork/toolbar_directions@2x.png");
        this.iconPaths.put(IconBarItem.IconBarDirections, path);

        path = this.screen.contentManager.getSetting("IconBarSettingsIcon", "artwork/toolbar_settings.png");
        this.iconPaths.put(IconBarItem.IconBarSettings, path);

        path = this.screen.contentManager.getSetting("IconBarStoreIcon", "artwork/cart.png");
        this.iconPaths.put(IconBarItem.IconBarStore, path);

        path = this.screen.contentManager.getSetting("IconBarMapSelectorIcon", "artwork/locate.png");
        this.iconPaths.put(IconBarItem.IconBarMapSelector, path);

		// Unlike the other items, the sponsor icon's default path comes from Defaults rather than
		// from a literal.
		path = this.screen.contentManager.getSetting("sponsorship_icon", Defaults.sponsorship_icon);
        this.iconPaths.put(IconBarItem.IconBarSponsor, path);

        path = this.screen.contentManager.getSetting("IconBarHomeIcon", "artwork/home-black@2x.png");
        this.iconPaths.put(IconBarItem.IconBarHome, path);

        path = this.screen.contentManager.getSetting("IconBarListIcon", "artwork/toolbar_list@2x.png");
        this.iconPaths.put(IconBarItem.IconBarListView, path);

        path = this.screen.contentManager.getSetting("IconBarNextIcon", "artwork/forward_white_48x48.png");
        this.iconPaths.put(IconBarItem.IconBarNext, path);
        
        path = this.screen.contentManager.getSetting("IconBarPreviousIcon", "artwork/back_white_48x48.png");
        this.iconPaths.put(IconBarItem.IconBarPrevious, path);

        path = this.screen.contentManager.getSetting("IconBarDealsIcon", "artwork/toolbar_sale.png");
        this.iconPaths.put(IconBarItem.IconBarDeals, path);

        path = this.screen.contentManager.getSetting("IconBarNearbyIcon", "artwork/toolbar_nearby.png");
        this.iconPaths.put(IconBarItem.IconBarNearby, path);

        // Proximity and ProximityEnabled default to the same artwork as Locate and DontLocate, so
        // unless their settings differ, both pairs show the same images.
        path = this.screen.contentManager.getSetting("IconBarProximity", "artwork/toolbar_locate@2x.png");
        this.iconPaths.put(IconBarItem.IconBarProximity, path);

        path = this.screen.contentManager.getSetting("IconBarProximitySelected", "artwork/toolbar_dont_locate@2x.png");
        this.iconPaths.put(IconBarItem.IconBarProximityEnabled, path);

        // One empty list per bar position; layoutRows fixes the order of the sections, since a
        // HashMap keeps no order.
        this.sections = new HashMap();
        this.sections.put(IconBarPosition.IconBarLeft,new ArrayList());
        this.sections.put(IconBarPosition.IconBarMidLeft,new ArrayList());
        this.sections.put(IconBarPosition.IconBarCenter,new ArrayList());
        this.sections.put(IconBarPosition.IconBarMidRight,new ArrayList());
        this.sections.put(IconBarPosition.IconBarRight,new ArrayList());

        // The colour is read as an int setting, with Color.BLACK as the default argument.
        this.backgroundColor = this.screen.contentManager.getIntSetting("IconBarBackgroundColor", Color.BLACK);
        this.setBackgroundColor(this.backgroundColor);

        this.clickListener = new IconBarClickListener(this);
    }
    /**
    @param  IconBarItem item
    @param  ImageView iconView
     */
    private final void setIconView(IconBarItem item, ImageView iconView) {
        // This overwrites any earlier view for the item; the old view stays in whatever section
        // list already holds it.
        this.views.put(item, iconView);
    }
    /**
    @param IconBarItem whichItem
     */
    private final boolean hasIconView(IconBarItem whichItem) {
    	return (this.getIconView(whichItem) != null);
    }
    /**
    @param  IconBarPosition pos
    @param  IconBarItem item
    @param  Object payload
    @return ImageView
     */
    public final ImageView addIcon(IconBarPosition pos, IconBarItem item, Object payload) {
        // This stays null when the position has no list, the item has no path, there is no content
        // manager or asset loader, or the bitmap does not load.
        ImageView iconView = null;
        final ArrayList sectionViews = (ArrayList)this.sections.get(pos);

        /* Make sure section exists */
        if(sectionViews != null) {
        	boolean success = false;
        	// Each item owns at most one view; a repeat call moves that view to this section.
        	if(!this.hasIconView(item)) {
        		
                // The asset loader comes from the ContentManager singleton, not from this.screen;
                // a null result leaves assetLoader null and the icon unloaded.
                ContentManager c = ContentManager.getInstanceIfValid();
                AssetLoader assetLoader = null;
                
                if(c != null) {
                	assetLoader = c.getAssetLoader();
                }
        		
	            String iconPath = (String)this.iconPaths.get(item);
	
	            /* Make sure icon is defined */
	            if(iconPath != null) {
	            	if(assetLoader != null) {
		                // iconHeight is read at load time, so later setIconHeight calls do not
		                // resize icons already made.
		                Bitmap iconBitmap = assetLoader.loadBitmap(iconPath, this.context, this.iconHeight);
		                if (iconBitmap != null) {
		                	iconView = new ImageView(this.context);
		                    iconView.setImageBitmap(iconBitmap);
		                    this.setIconView(item, iconView);
		                    // addViewToSection below sets this same padding again.
		                    iconView.setPadding(this.iconPadding, this.iconPadding, this.iconPadding, this.iconPadding);
		                }
	            	}
	            }
	            
	            // True only if the bitmap loaded and the view was stored above.
	            success = this.hasIconView(item);
        	} else {
        		// Removing the view from every section first keeps it in one list only; for
        		// example, an icon added to IconBarLeft and then to IconBarRight ends up only in
        		// the right list.
        		for (Object section : this.sections.values()) ((ArrayList)section).remove(this.getIconView(item));
        		success = true;	// the view already exists
        	}
        	
        	if(success) {
	            iconView = (ImageView)this.getIconView(item);
	            // A repeat call reuses the stored view, so the view gets a new id and its payload
	            // is replaced.
	            this.addViewToSection(pos, iconView, payload);
        	}
        }
        return iconView;
    }
    /**
     */
    protected final ActivityNomadScreen getScreen(){
    	return this.screen;
    }
    /**
    @param IconBarPosition pos
    @param IconBarItem item
    @param IconBarItem toggleItem
    @return LocationIndicatorWidget
     */
    public final LocationIndicatorWidget addToggleIcon(IconBarPosition pos, IconBarItem item, IconBarItem toggleItem) {
		// Unlike addIcon, this puts the widget straight into the section list, with no id and no
		// views entry, so setIconData and setIconVisibility cannot reach it by item.
		LocationIndicatorWidget livw = null;
		
		final ArrayList sectionViews = (ArrayList)this.sections.get(pos);

        /* Make sure section exists */
        if(sectionViews != null) {
            /* Load icon - get the default path (undefined state) */
            final String iconPath = (String)this.iconPaths.get(item);
            /* Make sure icon is defined */
            if(iconPath != null) {
            	ContentManager c = ContentManager.getInstanceIfValid();
            	AssetLoader assetLoader = null;
            	if(c != null) {
            		assetLoader = c.getAssetLoader();
            	}
            	
    			if(assetLoader != null) {
	                final Bitmap iconBitmap = assetLoader.loadBitmap(iconPath, this.context, this.iconHeight);
	                
					if (iconBitmap != null) {
						// Both images must load; if either path or bitmap is missing, nothing is
						// added and null is returned.
						final String toggleIconPath = (String)this.iconPaths.get(toggleItem);
						if(toggleIconPath != null) {
							final Bitmap toggleIconBitmap = assetLoader.loadBitmap(toggleIconPath, this.context, this.iconHeight);
							
			                if (toggleIconBitmap != null) {
			                	livw = new LocationIndicatorWidget(this.context);
			                	livw.setImageBitmap(iconBitmap);
			                	livw.setAlternateBitmap(toggleIconBitmap);	// icon we use for the toggle state.
			                	livw.setPadding(this.iconPadding, this.iconPadding, this.iconPadding, this.iconPadding);
			                	livw.setOnClickListener(this.clickListener);
			                	// Gives the widget a new IconBarItemTag with no payload and
			                	// clickable set to true.
			                	this.setViewData(livw, null);
			                	sectionViews.add(livw);
			                	return livw;
			                }
						}
					}
    			}
            }
        }
		
		
		return null;
	}
    /**
    @param  int height
     */
    public final void setIconHeight(int height) {
        // The value is in pixels and is passed as is to loadBitmap; it affects only icons loaded
        // after this call.
        this.iconHeight = height;
    }
    /**
    @param  View v
    @param  Object payload
     */
    public final void setViewData(View v, Object payload) {
    	// A null view, such as the one for an item with no loaded icon, is ignored.
    	if(v != null) {
    		Object tag = v.getTag();
    		if(tag != null) {
    			// A tag that is not an IconBarItemTag is left alone, so the payload is not stored
    			// for such views.
    			if(tag instanceof IconBarItemTag) {
			        ((IconBarItemTag)tag).payload = payload;
    			}
    		} else {
    			// The view's first tag is built with this bar and starts clickable.
    			IconBarItemTag itemTag = new IconBarItemTag(this);
    	        itemTag.payload = payload;
    	        itemTag.clickable = true;
    	        v.setTag(itemTag);
    		}
    	}
    }
    /**
    @param   View v
    @param   boolean visible
    @param   boolean clickable
     */
    public final void setViewVisibility(View v, boolean visible, boolean clickable) {
    	if(v != null) {
    		// A visible view gets alpha 255 when clickable and 100 when not.
    		if(visible == true) {
    			v.setVisibility(View.VISIBLE);
    			
	            if(v instanceof ImageView) {
					((ImageView)v).setAlpha(clickable ? 255 : 100);
				}
    			
        		// The clickable flag is kept on the tag; a view without a tag gets a new one whose
        		// payload is null.
        		Object tag = v.getTag();
        		if(tag != null) {
        			if(tag instanceof IconBarItemTag) {
    			        ((IconBarItemTag)tag).clickable = clickable;
        			}
        		} else {
        			IconBarItemTag itemTag = new IconBarItemTag(this);
        	        itemTag.payload = null;
        	        itemTag.clickable = clickable;
        	        v.setTag(itemTag);
        		}
    		} else {
    			// INVISIBLE keeps the icon's cell in the row, so neighbouring icons do not shift;
    			// the tag and alpha stay as they were.
    			v.setVisibility(View.INVISIBLE);
    		}
    	}
    }
    /**
    @param  ActivityNomadScreen screen
     */
    protected abstract void setupIcons(ActivityNomadScreen screen);
    
    /**
    @param  IconBarPosition pos
    @param  View iconView
    @param  Object payload
     */
    public final void addViewToSection(IconBarPosition pos,android.view.View iconView, Object payload) {
        // The id is assigned before the position is checked, so even a position with no list uses
        // up an id and changes the view's id.
        this.nextViewId++;
        iconView.setId(this.nextViewId);
        final ArrayList sectionViews = (ArrayList)this.sections.get(pos);
        if(sectionViews != null) {
            // Tag, listener and padding are applied again on every add; a view that addIcon moves
            // keeps its one tag, and only its payload changes.
            this.setViewData(iconView, payload);
            iconView.setOnClickListener(this.clickListener);
            iconView.setPadding(this.iconPadding,this.iconPadding,this.iconPadding,this.iconPadding);
            sectionViews.add(iconView);
        }
    }
    /**
    @param  IconBarItem item
    @param  Object payload
     */
    public final void setIconData(IconBarItem item,Object payload) {
        // Only views stored through addIcon can be reached by item here.
        this.setViewData((View)this.views.get(item), payload);
    }
    /**
    @param   IconBarItem item
    @param   boolean visible
    @param   boolean clickable
     */
    public final void setIconVisibility(IconBarItem item, boolean visible, boolean clickable) {
        this.setViewVisibility((View)this.views.get(item), visible, clickable);
    }
    /**
     */
    public final void layoutRows() {
        // Each call replaces the row of a previous call, whose icons move to the new row.
        for (int i = 0; i < this.getChildCount(); i++) ((TableRow)this.getChildAt(i)).removeAllViews();
        // The icons must be detached from the old rows first, because ViewGroup.addView throws
        // IllegalStateException for a child that still has a parent.
        this.removeAllViews();
        TableRow row = new TableRow(this.context);
        row.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));

        this.addView(row);
        // Stretching all columns spreads the icons, one per column, across the full width of the
        // bar.
        this.setStretchAllColumns(true);

        /* Add items to left */
        ArrayList leftList = (ArrayList)this.sections.get(IconBarPosition.IconBarLeft);
        if(leftList != null) {
            if(leftList.size() > 0) {
                View view = (View)leftList.get(0);
                if(view != null) {
                    // This sets the first left icon's left padding instead of adding to it, so
                    // repeated layoutRows calls do not make it grow.
                    view.setPadding(this.leftPadding, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
                }
            }
            WidgetIconBar.addViewsToRow(row,leftList,Gravity.LEFT);
        }
        /* Add items to mid-left */
        ArrayList midLeftList = (ArrayList)this.sections.get(IconBarPosition.IconBarMidLeft);
        if(midLeftList != null) {
            // The mid sections use the same gravities as their outer neighbours; only their place
            // in the row order sets them apart.
            WidgetIconBar.addViewsToRow(row,midLeftList,Gravity.LEFT);
        }
        /* Add items to center */
        ArrayList centerList = (ArrayList)this.sections.get(IconBarPosition.IconBarCenter);
        if(centerList != null) {
            WidgetIconBar.addViewsToRow(row,centerList,Gravity.CENTER_HORIZONTAL);
        }
        /* Add items to mid-right */
        ArrayList midRightList = (ArrayList)this.sections.get(IconBarPosition.IconBarMidRight);
        if(midRightList != null) {
            WidgetIconBar.addViewsToRow(row,midRightList,Gravity.RIGHT);
        }
        /* Add items to right */
        ArrayList rightList = (ArrayList)this.sections.get(IconBarPosition.IconBarRight);
        if(rightList != null) {
            if(rightList.size() > 0) {
                View view = (View)rightList.get(rightList.size() - 1);
                if(view != null) {
                    // The last right icon's right padding is set, not added to, so it stays the
                    // same across repeated layoutRows calls.
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), this.rightPadding, view.getPaddingBottom());
                }
            }
            WidgetIconBar.addViewsToRow(row,rightList,Gravity.RIGHT);
        }
    }
    /**
    @param  int padding
     */
    public final void setIconPadding(int padding) {
        // Stored in pixels; it affects icons created or added to a section after this call, not
        // icons already in a row.
        this.iconPadding = BitmapUtils.dipToPixels(this.context, padding);
    }

}
