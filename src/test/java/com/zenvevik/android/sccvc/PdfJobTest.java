/*
 * Checks how a followed PDF link is downloaded, cached and handed to a viewer, using a local
 * HttpServer that counts each request for /brochure.pdf. AsyncTask work runs inline, so the
 * download finishes within handleUrl and the looper drain that follows. open() then returns the
 * next activity the host started, or null if there was none. addViewer registers a component that
 * takes ACTION_VIEW of application/pdf over content URIs, and read() pulls the bytes back through
 * the host's content resolver.
 */
package com.zenvevik.android.sccvc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import app.content2.TestHost;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import pdf.PdfCache;

@RunWith(RobolectricTestRunner.class)
public class PdfJobTest {
    private static final byte[] PDF = "%PDF-1.4 brochure".getBytes();
    /**
     * Counts requests to the first context only; the second test's own context does not touch it.
     */
    private final AtomicInteger downloads = new AtomicInteger();
    private HttpServer server;
    private String url;
    private ActivityNomadScreen host;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; the URL below is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/brochure.pdf", exchange -> {
            downloads.incrementAndGet();
            exchange.sendResponseHeaders(200, PDF.length);
            exchange.getResponseBody().write(PDF);
            exchange.close();
        });
        server.start();
        // Runs each AsyncTask body on the calling thread, so the download completes before the
        // looper is idled instead of racing it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/brochure.pdf";
        TestHost.settings();
        host = Robolectric.buildActivity(ActivityNomadScreen.class).setup().get();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Follows the link as a page's web view would; returns the viewer intent started, if any. */
    private Intent open() {
        return open(url);
    }

    private Intent open(String link) {
        assertTrue(host.handleUrl(link));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(host).getNextStartedActivity();
    }

    private void addViewer() throws Exception {
        ComponentName viewer = new ComponentName("org.example.pdfviewer", "org.example.pdfviewer.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW, "application/pdf");
        filter.addDataScheme("content");
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    private byte[] read(Intent viewed) throws Exception {
        return host.getContentResolver().openInputStream(viewed.getData()).readAllBytes();
    }

    @Test
    public void pdfIsDownloadedBehindTheDialogOpenedAndOpenedAgainFromTheCache() throws Exception {
        addViewer();
        Intent first = open();
        assertEquals(Intent.ACTION_VIEW, first.getAction());
        assertEquals("application/pdf", first.getType());
        assertEquals("content://com.zenvevik.android.sccvc.localfile/pdf/pdf_brochure.pdf", first.getDataString());
        // A dialog was created during the download and is no longer showing once the viewer intent
        // is out.
        assertTrue(ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertArrayEquals(PDF, read(first));
        Intent second = open();
        assertEquals(first.getDataString(), second.getDataString());
        // The second open reuses the cached file: one request in all, and the same content URI.
        assertEquals(1, downloads.get());
        assertTrue(new PdfCache(host).contains(url));
    }

    @Test
    public void twoPdfsWhoseUrlsEndInTheSameNameKeepTheirOwnFiles() throws Exception {
        byte[] other = "%PDF-1.4 other brochure".getBytes();
        server.createContext("/b/brochure.pdf", exchange -> {
            exchange.sendResponseHeaders(200, other.length);
            exchange.getResponseBody().write(other);
            exchange.close();
        });
        addViewer();
        open();
        // Both URLs end in brochure.pdf, yet each open reads back its own bytes, and the first URL
        // still gives the first PDF afterwards.
        assertArrayEquals(other, read(open(url.replace("/brochure.pdf", "/b/brochure.pdf"))));
        assertArrayEquals(PDF, read(open()));
    }

    @Test
    public void withoutAGeneralViewerThePdfGoesToTheNamedViewerElseNowhere() {
        // No viewer is registered yet, so nothing is started.
        assertNull(open());
        Intent fallback = new Intent(Intent.ACTION_VIEW).setPackage("com.adobe.reader")
            .setDataAndType(Uri.parse("content://com.zenvevik.android.sccvc.localfile/pdf/pdf_brochure.pdf"), "application/pdf");
        // A resolve entry for this exact intent, with the named package, the same content URI and
        // the same type, makes only that package resolvable, and the host's started intent then
        // names it.
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(fallback, new ResolveInfo());
        assertEquals("com.adobe.reader", open().getPackage());
    }
}
