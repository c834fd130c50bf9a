/*
 * Tests the main screen's content update flow against a local ContentServer serving a temp folder,
 * whose file times are set against a manifest in the app's data directory. When a server file is
 * newer, the host offers the download with DownloadActivityInitiate. The user's answer comes back
 * as an activity result, and the host then moves on to the status screen. Other tests cover the
 * settings screen's manual check and network choice, the Wi-Fi-only connection rule, and the unit
 * the offer uses for a size.
 */
package content_download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;
import app.content2.ContentManager;
import app.content2.TestHost;
import com.zenvevik.android.sccvc.ActivityNomadScreen;
import com.zenvevik.android.sccvc.R;
import contentserver.ContentServer;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ContentUpdateTest {
    /**
     * The two file times written into the server folder; only b.txt gets the older one.
     */
    private static final long Y2010 = 1278000000000L, Y2020 = 1593000000000L;
    private ContentServer server;

    /** Server files: a.txt (2020, 100 bytes), b.txt (2010, 50), c.txt (2020, 30); the local manifest has every file at 2015, c.txt at 2021. */
    @Before
    public void startServer() throws Exception {
        File folder = Files.createTempDirectory("content").toFile();
        String[][] files = { { "a.txt", "100" }, { "b.txt", "50" }, { "c.txt", "30" } };
        for (String[] f : files) {
            File file = new File(folder, f[0]);
            // Each file is that many zero bytes, so its size is known exactly.
            Files.write(file.toPath(), new byte[Integer.parseInt(f[1])]);
            file.setLastModified(f[0].equals("b.txt") ? Y2010 : Y2020);
        }
        server = new ContentServer(0, folder);
        File data = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir);
        data.mkdirs();
        // The * line is the stamp for every file not listed by name; c.txt has its own.
        Files.writeString(new File(data, "manifest.properties").toPath(), "*=2015010100000000\nc.txt=2021010100000000\n");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Intent nextStarted(ActivityNomadScreen host) throws InterruptedException {
        Intent next = null;
        // Polls up to 100 times at 50 ms; sleeping between drains lets work on other threads
        // finish and post back before the next look.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(host).getNextStartedActivity();
        }
        return next;
    }

    private static void setNetwork(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void anUpdateFoundAtStartIsOfferedAndUpdateNowOpensTheStatus() throws Exception {
        ActivityNomadScreen host = TestHost.start("contentserverbaseurl", server.baseUrl());
        Intent offer = nextStarted(host);
        assertEquals(DownloadActivityInitiate.class.getName(), offer.getComponent().getClassName());
        // Only a.txt counts: b.txt is older on the server than locally, and c.txt's local stamp is
        // later than the server's, so the total is a.txt's 100 bytes.
        assertEquals(100, host.contentManager.downloader.getTotalSize());
        DownloadActivityInitiate screen = Robolectric.buildActivity(DownloadActivityInitiate.class, offer).setup().get();
        assertEquals("There is an update available.", ((TextView) screen.findViewById(R.id.download_initiation_optional_message)).getText().toString());
        screen.findViewById(R.id.download_initiation_updateNow).performClick();
        // The offer's result is handed to the host as the framework would deliver it, and the host
        // answers by starting the status screen.
        shadowOf(host).receiveResult(offer, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(DownloadActivityDownloadStatus.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSettingsManualCheckRunsTheCheckOnceConnected() throws Exception {
        // With no active network at start, no check runs and the total stays 0.
        setNetwork(null);
        ActivityNomadScreen host = TestHost.start("contentserverbaseurl", server.baseUrl());
        // Menu item 0 opens the download settings screen.
        shadowOf(host).clickMenuItem(0);
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals(0, host.contentManager.downloader.getTotalSize());
        DownloadActivitySettingsScreen screen = Robolectric.buildActivity(DownloadActivitySettingsScreen.class, settings).setup().get();
        screen.findViewById(R.id.download_settings_manualCheck).performClick();
        // The manual check closes the settings screen at once; the update check follows only after
        // the network comes up and the result reaches the host.
        assertTrue(screen.isFinishing());
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(host).receiveResult(settings, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(DownloadActivityInitiate.class.getName(), nextStarted(host).getComponent().getClassName());
        assertEquals(100, host.contentManager.downloader.getTotalSize());
    }

    @Test
    public void wifiOnlyWaitsForWifi() {
        ActivityNomadScreen host = TestHost.start();
        assertTrue(host.isConnected());
        host.contentManager.downloader.setWifiOnly(true);
        // Once Wi-Fi only is on, the default network, which is not Wi-Fi, counts as not connected.
        assertFalse(host.isConnected());
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(host.isConnected());
    }

    @Test
    public void theOfferShowsTheSizeInTheRightUnitAndLaterCancels() {
        ContentManager manager = TestHost.settings();
        // 1073741824 = 1024^3 shows as 1 GB, 1572864 = 1.5 x 1024^2 as 1.5 MB, 1024 as 1 KB, and
        // 1000, being under 1024, stays in bytes.
        long[] sizes = { 1073741824L, 1572864, 1024, 1000 };
        String[] shown = { "1 GB", "1.5 MB", "1 KB", "1000 bytes" };
        for (int i = 0; i < sizes.length; i++) {
            // A fresh store each round holds just one entry, so the offer's size is that entry's
            // size alone.
            manager.downloader = new DownloadStatusStore(manager.getAssetLoader(), "manifest.properties");
            manager.downloader.putEntry("f", new ManifestEntry(null, "f", "", "", sizes[i], sizes[i], false));
            DownloadActivityInitiate screen = Robolectric.buildActivity(DownloadActivityInitiate.class).setup().get();
            assertEquals("The download size is " + shown[i], ((TextView) screen.findViewById(R.id.download_initiation_sizeOfDownload)).getText().toString());
            screen.findViewById(R.id.download_initiation_updateLater).performClick();
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        }
    }

    @Test
    public void theSettingsKeepTheNetworkChoice() {
        TestHost.settings();
        DownloadActivitySettingsScreen screen = Robolectric.buildActivity(DownloadActivitySettingsScreen.class).setup().get();
        // Any connection is the choice on a fresh start.
        assertTrue(screen.anyConnectionButton.isChecked());
        assertTrue(((TextView) screen.findViewById(R.id.download_settings_lastUpdate)).getText().toString().startsWith("Last check: "));
        // The Wi-Fi-only click is stored, so a new settings screen comes up with that option
        // checked and the other one off.
        screen.wifiOnlyButton.performClick();
        screen = Robolectric.buildActivity(DownloadActivitySettingsScreen.class).setup().get();
        assertTrue(screen.wifiOnlyButton.isChecked());
        assertFalse(screen.anyConnectionButton.isChecked());
    }
}
