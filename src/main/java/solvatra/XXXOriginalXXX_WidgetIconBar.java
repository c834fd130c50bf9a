/*
 * Builds a horizontal icon bar from the screen's content settings and pads its outermost views
 * during layout. Construction casts the context to the screen and reads icon sizes, background
 * color and one icon path per item. It also registers button keys with null values and creates an
 * empty view list for each slot. Each layout pass raises the outer padding of the left and right
 * slots' edge views before handing off to layoutContent. A click listener built during
 * construction sends a tapped view's tag to the screen.
 */
package solvatra;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvevik.android.sccvc.ActivityNomadScreen;
import com.zenvevik.android.sccvc.Defaults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.config.BitmapUtils;
import widgets.WidgetAbstractSuperClass;

public class XXXOriginalXXX_WidgetIconBar extends WidgetAbstractSuperClass {

    /**
     * The context cast in init; IconBarClickListener reads it through getScreen and does nothing
     * while it is null.
     */
    private ActivityNomadScreen screen;
    private Context context;
    /**
     * Keyed by IconBarItem; init stores each registered key with a null value, so get returns null
     * for every item while containsKey tells which items were registered.
     */
    private Map buttons;
    /**
     * Asset path per IconBarItem, taken from a content setting or a fallback; IconBarDontLocate
     * gets a path even though it has no button entry.
     */
    private Map iconPaths;
    /**
     * One ArrayList of views per IconBarSlot; onLayout reads the left and right lists without a
     * null check.
     */
    private Map slots;
    private View.OnClickListener clickListener;
    private int backgroundColor;
    /**
     * Icon heights and paddings keep the dip values read from settings and are not converted to
     * pixels, unlike leftPadding and rightPadding.
     */
    private int bottomIconHeight;
    private int bottomIconPadding;
    private boolean enabled = true;
    /**
     * Minimum outer padding in pixels; onLayout only ever raises a view's padding to this value
     * and never lowers it.
     */
    private int leftPadding;
    private int rightPadding;
    private int topIconHeight;
    private int topIconPadding;

    /**
     * The context must be an ActivityNomadScreen, or the cast in init throws ClassCastException.
     */
    public XXXOriginalXXX_WidgetIconBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XXXOriginalXXX_WidgetIconBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Registers an item with no view yet; calling it again for the same item just overwrites the
     * null.
     */
    private void addButton(IconBarItem item) {
        this.buttons.put(item, null);
    }

    public final ActivityNomadScreen getScreen() {
        return this.screen;
    }


    /**
     * Runs on every layout pass, so padding is re-checked each time but only changed when it is
     * below the minimum.
     */
    @Override
    protected void onLayout(boolean changed, final int left,
                         final int top,
                         final int right,
                         final int bottom) {
        ArrayList views = (ArrayList) slots.get(IconBarSlot.IconBarLeft);
        View view;
        boolean searching;
        if (views.size() > 0) {
            // pad the first visible view on the left
            searching = true;
            // The flag stops the loop at the first VISIBLE view, so invisible or gone views before
            // it keep their padding; if none are visible nothing changes.
            for (int i = 0; (searching) && (i < views.size()); i++) {
                view = (View) views.get(i);
                if (view.getVisibility() == View.VISIBLE) {
                    // Example: with leftPadding at 16 px, a view with left padding 4 gets 16,
                    // while one with 20 is left alone.
                    if (view.getPaddingLeft() < leftPadding) {
                        int paddingTop = view.getPaddingTop();
                        int paddingRight = view.getPaddingRight();
                        int paddingBottom = view.getPaddingBottom();
                        view.setPadding(leftPadding, paddingTop, paddingRight, paddingBottom);
                    }
                    searching = false;
                }
            }
        }
        views = (ArrayList) slots.get(IconBarSlot.IconBarRight);
        if (views.size() > 0) {
            // Only the last view in the right slot is checked, whether or not it is visible.
            view = (View) views.get(views.size() - 1);
            if (view.getPaddingRight() < rightPadding) {
                int paddingLeft = view.getPaddingLeft();
                int paddingTop = view.getPaddingTop();
                int paddingBottom = view.getPaddingBottom();
                view.setPadding(paddingLeft, paddingTop, rightPadding, paddingBottom);
            }
        }
        // Called on every pass after the padding step, whether or not changed is true.
        layoutContent(changed, left, top, right, bottom);
    }

    /**
     * Shared by both constructors: reads sizes and icon paths from the screen config, builds the
     * maps and sets a full-width background. The screen is the context the bar is inflated with.
     */
    private void init(final Context context) {
        // The cast must come first, since every later setting is read through
        // screen.contentManager.
        this.screen = (ActivityNomadScreen) context;
        this.context = context;
        // Each size falls back to the given value when the setting is absent, for example 32 for
        // the top icon height.
        this.topIconHeight = screen.contentManager.getIntSetting("iconbar_top_icon_height_dips", 32);
        this.topIconPadding = screen.contentManager.getIntSetting("iconbar_top_icon_padding_dips", 5);
        this.bottomIconHeight = screen.contentManager.getIntSetting("iconbar_bottom_icon_height_dips", 26);
        this.bottomIconPadding = screen.contentManager.getIntSetting("iconbar_bottom_icon_padding_dips", 10);
        // 8 dip converted to pixels with BitmapUtils.dipToPixels, so the gap scales with screen
        // density.
        this.leftPadding = BitmapUtils.dipToPixels(context, 8);
        this.rightPadding = BitmapUtils.dipToPixels(context, 8);
        // Fills the parent's width and wraps its content's height, using RelativeLayout
        // parameters.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        this.buttons = new HashMap();

        // Thirteen items are registered here; IconBarDontLocate and IconBarViewWidget get no
        // entry.
        addButton(IconBarItem.IconBarFavorite);
        addButton(IconBarItem.IconBarMap);
        addButton(IconBarItem.IconBarLocate);
        addButton(IconBarItem.IconBarShare);
        addButton(IconBarItem.IconBarDirections);
        addButton(IconBarItem.IconBarSettings);
        addButton(IconBarItem.IconBarStore);
        addButton(IconBarItem.IconBarMapSelector);
        addButton(IconBarItem.IconBarSponsor);
        addButton(IconBarItem.IconBarHome);
        addButton(IconBarItem.IconBarListView);
        addButton(IconBarItem.IconBarNext);
        addButton(IconBarItem.IconBarPrevious);

        this.iconPaths = new HashMap();
        // Each icon path comes from a setting named after its item, falling back to a bundled
        // artwork path; the sponsor icon instead uses the key sponsorship_icon and the Defaults
        // value.
        String path = screen.contentManager.getSetting("IconBarFavoriteIcon", "artwork/toolbar_favorites@2x.png");
        this.iconPaths.put(IconBarItem.IconBarFavorite, path);
        path = screen.contentManager.getSetting("IconBarMapIcon", "artwork/toolbar_map@2x.png");
        this.iconPaths.put(IconBarItem.IconBarMap, path);
        path = screen.contentManager.getSetting("IconBarLocateIcon", "artwork/toolbar_locate@2x.png");
        this.iconPaths.put(IconBarItem.IconBarLocate, path);
        path = screen.contentManager.getSetting("IconBarDontLocateIcon", "artwork/toolbar_dont_locate@2x.png");
        this.iconPaths.put(IconBarItem.IconBarDontLocate, path);
        path = screen.contentManager.getSetting("IconBarShareIcon", "artwork/toolbar_share@2x.png");
        this.iconPaths.put(IconBarItem.IconBarShare, path);
        path = screen.contentManager.getSetting("IconBarDirectionsIcon", "artwork/toolbar_directions@2x.png");
        this.iconPaths.put(IconBarItem.IconBarDirections, path);
        path = screen.contentManager.getSetting("IconBarSettingsIcon", "artwork/toolbar_settings.png");
        this.iconPaths.put(IconBarItem.IconBarSettings, path);
        path = screen.contentManager.getSetting("IconBarStoreIcon", "artwork/cart.png");
        this.iconPaths.put(IconBarItem.IconBarStore, path);
        path = screen.contentManager.getSetting("IconBarMapSelectorIcon", "artwork/locate.png");
        this.iconPaths.put(IconBarItem.IconBarMapSelector, path);
        path = screen.contentManager.getSetting("sponsorship_icon", Defaults.sponsorship_icon);
        this.iconPaths.put(IconBarItem.IconBarSponsor, path);
        path = screen.contentManager.getSetting("IconBarHomeIcon", "artwork/home-black@2x.png");
        this.iconPaths.put(IconBarItem.IconBarHome, path);
        path = screen.contentManager.getSetting("IconBarListIcon", "artwork/toolbar_list@2x.png");
        this.iconPaths.put(IconBarItem.IconBarListView, path);
        path = screen.contentManager.getSetting("IconBarNextIcon", "artwork/forward_white_48x48.png");
        this.iconPaths.put(IconBarItem.IconBarNext, path);
        path = screen.contentManager.getSetting("IconBarPreviousIcon", "artwork/back_white_48x48.png");
        this.iconPaths.put(IconBarItem.IconBarPrevious, path);
        // Every slot gets an empty list up front, so the get calls in onLayout return a list
        // rather than null.
        this.slots = new HashMap();
        this.slots.put(IconBarSlot.IconBarLeft, new ArrayList());
        this.slots.put(IconBarSlot.IconBarMidLeft, new ArrayList());
        this.slots.put(IconBarSlot.IconBarCenter, new ArrayList());
        this.slots.put(IconBarSlot.IconBarMidRight, new ArrayList());
        this.slots.put(IconBarSlot.IconBarRight, new ArrayList());
        // Opaque black is used when no color is configured.
        this.backgroundColor = screen.contentManager.getIntSetting("IconBarBackgroundColor", Color.BLACK);
        setBackgroundColor(this.backgroundColor);
        // Created once and kept in a field; it reads the screen back through getScreen on each
        // tap.
        this.clickListener = new IconBarClickListener(this);
    }
}
