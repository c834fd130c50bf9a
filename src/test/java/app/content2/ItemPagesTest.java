package app.content2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.TextView;
import app.html.FavoritesPageBuilder;
import com.zenvevik.android.sccvc.ActivityImageDisplay;
import com.zenvevik.android.sccvc.TargetPlatform;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import widgets.BitmapWidget;
import widgets.ContentHeaderView;
import widgets.IconBarItemTag;
import widgets.WidgetIconBarContentItemNavigation;
import widgets.WidgetAutoResizeTextView;
import widgets.WidgetImageCarousel;
import widgets.WidgetSelfSizingImageView;

/** The content item page, favorites, the guided tour, photos and the brochure cover. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemPagesTest extends HostBase {

    /**
     * The view with id 43 on the visible screen; the tests compare its drawable against the
     * favorite marker artwork.
     */
    private ImageView star() {
        return (ImageView) top().findViewById(43);
    }

    /**
     * Loads the named artwork through the asset loader and compares it with sameAs, which checks
     * size, config and pixels; native graphics mode gives both bitmaps real pixel data. The cast
     * throws if the view's drawable is not a BitmapDrawable.
     */
    private static boolean shows(ImageView v, String art) {
        Bitmap b = ContentManager.getInstanceIfValid().getAssetLoader().loadTextureBitmap(art);
        return ((BitmapDrawable) v.getDrawable()).getBitmap().sameAs(b);
    }

    /**
     * Joins every TextView's text in the depth-first order of find, each followed by '|', so a
     * test can check that two labels sit next to each other, as "Lakeshore Walk|Stop 2 of 3|"
     * does.
     */
    private String texts() {
        StringBuilder sb = new StringBuilder();
        for (TextView t : find(top(), TextView.class)) {
            sb.append(t.getText()).append('|');
        }
        return sb.toString();
    }

    /**
     * Runs a full measure, layout and draw pass at exactly w by h onto an offscreen bitmap, so
     * code that depends on the view's size runs as it would on screen.
     */
    private static void draw(View v, int w, int h) {
        v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        v.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
    }

    /**
     * The first ImageView of the screen's first carousel; get(0) throws if the screen has no
     * carousel.
     */
    private void tapPhoto() {
        tap(find(find(top(), WidgetImageCarousel.class).get(0), ImageView.class).get(0));
    }

    @Test
    public void itemPageShowsBodyPhotoRelatedLinksAndStar() {
        follow("nomad://ContentItem?0");
        String html = page();
        assertTrue(html.contains("A long sandy beach") && html.contains("href=\"nomad://ContentItem?1\"")
                && html.contains("href=\"nomad://RelatedCategory?"));
        // A count of 1 means the carousel holds just the item's one photo.
        assertEquals(1, find(top(), WidgetImageCarousel.class).get(0).getCount());
        assertTrue(shows(star(), "artwork/favorite-marker-off.png"));
    }

    @Test
    public void favoriteToggleRedrawsTheStarIsListedAndOutlivesARestart() {
        follow("nomad://ContentItem?0");
        tap(star());
        assertTrue(shows(star(), "artwork/favorite-marker-on.png"));
        // The favorite must have been saved, because restart builds a new activity that reads the
        // content and the saved files again.
        host = restart();
        follow("nomad://Favorites?0");
        String html = page();
        assertTrue(html.contains("nomad://FavoriteGotoFavorite?0\"><b>North Beach"));
        assertTrue(html.contains("href=\"nomad://FavoriteToggle?0\"><img src=\"platform/artwork/favorite_selected.png"));
        // Following the toggle link from the favorites page removes item 0, and the page is
        // rendered again without it.
        follow("nomad://FavoriteToggle?0");
        assertFalse(page().contains("North Beach"));
    }

    @Test
    public void theFavoritesPageStarShowsTheFavoriteStateOfAShownFavorite() {
        // Renders the favorites page straight into a buffer, with no screen; item 0 is marked
        // before showAll and render, and the selected-star image must follow its toggle link.
        FavoriteGuides favorites = host.contentManager.getFavoriteGuides();
        favorites.toggleFavorite(0);
        favorites.showAll();
        StringBuffer sb = new StringBuffer();
        new FavoritesPageBuilder(TargetPlatform.AndroidApp, "application/templates/favorites.html", host)
            .render(sb, favorites.getFavorites(), null);
        assertTrue(sb.toString().contains("FavoriteToggle?0\"><img src=\"platform/artwork/favorite_selected.png"));
    }

    @Test
    public void tourStopsStepForwardAndBackAndCollapseToTheTour() {
        follow("nomad://ContentItem?7");
        assertTrue(page().contains("href=\"nomad://GuidedTourStop?1\""));
        follow("nomad://GuidedTourStop?1");
        assertTrue(texts().contains("Lakeshore Walk|Stop 2 of 3|"));
        View bar = find(top(), WidgetIconBarContentItemNavigation.class).get(0);
        List<ImageView> arrows = find(bar, ImageView.class);
        // Keeps only icon-bar items, so index 0 goes back a stop and index 1 goes forward, as the
        // steps below show.
        arrows.removeIf(v -> !(v.getTag() instanceof IconBarItemTag));
        tap(arrows.get(1));
        assertTrue(texts().contains("Stop 3 of 3") && page().contains("Heron Lookout"));
        // The bar is looked up again because each stop is shown by a new root view.
        bar = find(top(), WidgetIconBarContentItemNavigation.class).get(0);
        arrows = find(bar, ImageView.class);
        arrows.removeIf(v -> !(v.getTag() instanceof IconBarItemTag));
        // Forward on the last stop stays on stop 3 of 3.
        tap(arrows.get(1));
        assertTrue(texts().contains("Stop 3 of 3"));
        // These arrows came from the last stop's bar, which is still the visible screen.
        tap(arrows.get(0));
        assertTrue(texts().contains("Stop 2 of 3") && page().contains("Merrowin Boathouse"));
        // Tapping the stop information returns to the tour page that lists all stops.
        tap(find(top(), widgets.WidgetTourStopInformation.class).get(0));
        assertTrue(page().contains("Tour stops"));
    }

    @Test
    public void carouselTapOpensThePhotoWithACaptionThatHidesAndComesBack() {
        follow("nomad://ContentItem?0");
        tapPhoto();
        // The tap starts a separate activity instead of adding a screen to the shell; the shadow
        // hands back its intent.
        Intent shown = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityImageDisplay.class.getName(), shown.getComponent().getClassName());
        // Built from that intent so the photo screen gets the extras the item page sent.
        ActivityImageDisplay photo = Robolectric.buildActivity(ActivityImageDisplay.class, shown).setup().get();
        TextView caption = (TextView) photo.findViewById(3);
        assertEquals("Sample photo", caption.getText().toString());
        assertEquals(View.VISIBLE, caption.getVisibility());
        assertTrue(((BitmapWidget) photo.findViewById(2)).getDrawable() != null);
        // Moves the main looper clock 3200 ms ahead; by then the caption must have gone and view 5
        // must show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        assertEquals(View.GONE, caption.getVisibility());
        assertEquals(View.VISIBLE, photo.findViewById(5).getVisibility());
        // A tap on the image brings the caption back.
        photo.findViewById(2).performClick();
        assertEquals(View.VISIBLE, caption.getVisibility());
    }

    @Test
    public void photoScreenCreatedBeforeTheContentIsReadyShowsThePhotoOnResume() {
        follow("nomad://ContentItem?0");
        tapPhoto();
        AppConfig ready = AppConfig.instance;
        // With no content manager while the activity is set up, the photo cannot be shown at
        // creation; it is restored before pause and resume so onResume must load it.
        AppConfig.instance = null;
        ActivityController<ActivityImageDisplay> photo =
            Robolectric.buildActivity(ActivityImageDisplay.class, shadowOf(host).getNextStartedActivity()).setup();
        AppConfig.instance = ready;
        photo.pause().resume();
        assertTrue(((BitmapWidget) photo.get().findViewById(2)).getDrawable() != null);
    }

    @Test
    public void photoGalleryLinkShowsTheCurrentPhotoWithItsCaption() {
        follow("nomad://ContentItem?4");
        tapPhoto();
        // Follows the gallery link after a carousel tap; the gallery shows the current photo and
        // its caption inside the shell.
        follow("nomad://PhotoGallery?0");
        assertTrue(texts().contains("Sample photo"));
        assertTrue(find(top(), BitmapWidget.class).get(0).getDrawable() != null);
    }

    @Test
    public void brochureCoverShowsTheFirstImageAndATapOpensTheItem() {
        // The attraction pages AttractionCatalog adds at start are brochures.
        follow("nomad://BrochureCover?" + host.contentManager.getCategoryIdByName("cont-9990"));
        ImageView cover = find(top(), ImageView.class).get(0);
        assertTrue(cover.getDrawable() != null);
        // Tapping the cover opens the brochure's item page.
        tap(cover);
        assertTrue(page().contains("Everything at The Apple Barn comes straight from the farm"));
    }

    @Test
    public void aSlowDragPastHalfAnImageSnapsToTheNextImage() {
        WidgetImageCarousel carousel = new WidgetImageCarousel(host);
        // Three images, each 320 px wide in a 320 px wide carousel, so each fills one page.
        for (int i = 0; i < 3; i++) {
            carousel.addImage(Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888), null);
        }
        carousel.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        carousel.layout(0, 0, 320, 300);
        View strip = carousel.getChildAt(0);
        // Scrolls the strip 200 px, past half of 320 (160), then lifts with a single UP and no
        // move events, so there is no fling speed; 200 / 320 = 0.625 rounds to image 1.
        strip.scrollTo(200, 0);
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 50, 0));
        assertEquals(1, carousel.getSelectedIndex());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void contentHeaderHeightIsConvertedFromDipsOnce() {
        // At hdpi a dip is 1.5 px, so 40 dip gives 60 px; converting twice would give 90.
        TestHost.set("top_header_height", "40");
        ContentHeaderView header = new ContentHeaderView(host, ContentManager.getInstanceIfValid());
        header.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        assertEquals(60, header.getMeasuredHeight());
    }

    @Test
    public void bannerTitleKeepsItsSizeLimitAndFitsAViewLowerThanALine() {
        WidgetAutoResizeTextView title = new WidgetAutoResizeTextView(host);
        title.setLayoutParams(new ViewGroup.LayoutParams(300, 100));
        title.setTextSize(30);
        // The limit of 20 is below the set size of 30, so after drawing the text size must be 20.
        title.setSizeLimit(20);
        title.setText("North Beach");
        draw(title, 300, 100);
        assertEquals(20, title.getPaint().getTextSize(), 0.01f);
        title.setText("Lakeshore Walk");
        // A height of 5 px is lower than one line; the text must stay unchanged.
        draw(title, 300, 5);
        assertEquals("Lakeshore Walk", title.getText().toString());
    }

    @Test
    public void imageViewsTakeANullOrSharedBitmapAndAnUnspecifiedHeight() {
        BitmapWidget photo = new BitmapWidget(host);
        // A null bitmap still gives a BitmapDrawable, one with a null bitmap.
        photo.setImageBitmap(null);
        assertNull(((BitmapDrawable) photo.getDrawable()).getBitmap());
        Bitmap shared = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        WidgetSelfSizingImageView view = new WidgetSelfSizingImageView(host);
        view.setImageBitmap(shared);
        // Measured once with an unspecified height and again at a new size; the view must not
        // recycle the bitmap it was given.
        view.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        view.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        assertFalse(shared.isRecycled());
    }
}
