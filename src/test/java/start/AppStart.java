package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import app.content2.ContentManager;
import app.content2.TestHost;
import com.zenvevik.android.sccvc.ActivityNomadScreen;
import com.zenvevik.android.sccvc.ActivitySplashScreen;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric and prints what is on screen (see README, "Start the app").
 * -Dstart.mode=splash (default): from the launcher, through the licence check.
 * -Dstart.mode=main: ActivityNomadScreen started directly (behind the licence check), then each
 * link of -Dstart.links (space separated nomad:// links) followed as if tapped; -Dstart.settings
 * (space separated key=value) adds settings, and the debug log is printed; -Dstart.location=lat,lon
 * gives the device a location fix first.
 * -Dstart.mode=interstitial: the same from the interstitial the splash starts when interstitial_url is set.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Pictures and page copies go here: target/start unless -Dstart.out names another folder.
     */
    private final File out = new File(System.getProperty("start.out", "target/start"));

    @Test
    public void start() throws Exception {
        out.mkdirs();
        String mode = System.getProperty("start.mode", "splash");
        if (!"splash".equals(mode)) {
            // Sends Robolectric's log to standard output; this is the debug log the class comment
            // mentions.
            ShadowLog.stream = System.out;
            // Splitting on spaces and '=' gives keys and values in turn, so "a=1 b=2" becomes a,
            // 1, b, 2. An unset property gives one empty element.
            TestHost.settings(System.getProperty("start.settings", "").trim().split("[\\s=]+"));
            ActivityNomadScreen host = "interstitial".equals(mode) ? interstitial()
                : Robolectric.buildActivity(ActivityNomadScreen.class).setup().get();
            String fix = System.getProperty("start.location");
            if (fix != null) {
                Location l = new Location(LocationManager.GPS_PROVIDER);
                // Expects "lat,lon" with no spaces; without a comma the [1] below throws
                // ArrayIndexOutOfBoundsException.
                l.setLatitude(Double.parseDouble(fix.split(",")[0]));
                l.setLongitude(Double.parseDouble(fix.split(",")[1]));
                l.setTime(System.currentTimeMillis());
                shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
            }
            report(host, mode);
            int step = 1;
            for (String link : System.getProperty("start.links", "").trim().split("\\s+")) {
                // Splitting an empty or unset property gives one empty element, which is skipped
                // here.
                if (link.isEmpty()) continue;
                System.out.println("== follow " + link + " -> " + host.handleUrl(link));
                settle(host);
                report(host, "step" + step++);
            }
        } else {
            ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
            report(splash, "splash");
            // Waits up to 100 × 100 ms (10 s) for a dialog or a finishing splash. The licence
            // check answers on its own thread, so the main looper is idled each round to run what
            // it posts.
            for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null && !splash.isFinishing(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            report(splash, "after-splash");
        }
    }

    /** The splash's launchNextScreen with interstitial_url set (-Dstart.interstitial, else the sample page). */
    private ActivityNomadScreen interstitial() throws Exception {
        TestHost.set("interstitial_url", System.getProperty("start.interstitial", "file:///android_asset/application/interstitial.html"));
        // Only created, not set up; launchNextScreen is not public, so it is called by reflection.
        ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).get();
        Method launch = ActivitySplashScreen.class.getDeclaredMethod("launchNextScreen");
        launch.setAccessible(true);
        launch.invoke(splash);
        // Null when launchNextScreen started nothing, and the next line then throws.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("== launchNextScreen started: " + next.toUri(0));
        // asSubclass throws ClassCastException if the started screen is not an
        // ActivityNomadScreen.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(ActivityNomadScreen.class), next).setup().get();
    }

    private static void settle(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void report(Activity a, String name) throws Exception {
        settle(a);
        StringBuilder sb = new StringBuilder();
        sb.append("== ").append(name).append(": ").append(a.getClass().getSimpleName())
            .append(a.isFinishing() ? " (finishing)" : "").append('\n');
        if (shadowOf(a).peekNextStartedActivity() != null) {
            // Taking the intent removes it, so each started screen is reported once.
            sb.append("started: ").append(shadowOf(a).getNextStartedActivity().toUri(0)).append('\n');
        }
        View root = a.getWindow().getDecorView();
        dump(root, sb, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            sb.append("dialog:\n");
            dump(d.getWindow().getDecorView(), sb, 1);
        }
        System.out.print(sb);
        // A view that has not been laid out is 0 wide; createBitmap rejects a size of 0, so each
        // side is at least 1.
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream f = new FileOutputStream(new File(out, name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("picture: " + new File(out, name + ".png"));
    }

    private void dump(View v, StringBuilder sb, int depth) throws Exception {
        // Hidden views and everything under them are left out.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append("  ".repeat(depth)).append("text: ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof WebView) {
            // Prefers data given to loadDataWithBaseURL; otherwise the loaded URL itself is
            // written as the page.
            String html = shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null
                ? shadowOf((WebView) v).getLastLoadDataWithBaseURL().data : shadowOf((WebView) v).getLastLoadedUrl();
            if (html != null) {
                // The count runs over the whole start, so page files never overwrite each other:
                // page1.html, page2.html, and so on.
                File f = new File(out, "page" + (++pages) + ".html");
                Files.write(f.toPath(), html.getBytes(StandardCharsets.UTF_8));
                sb.append("  ".repeat(depth)).append("web page (").append(f).append("): ")
                    .append(html.replaceAll("(?s)<style.*?</style>", " ").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim()).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), sb, depth + 1);
        }
    }

    private int pages;
}
