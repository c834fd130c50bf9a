/*
 * Tests the download session against a ContentServer running on a temporary directory. Each test
 * gets its own server, stopped afterwards. One test starts the host pointed at the server and
 * waits for the files it fetches; the other calls ServerSession's request steps in order, with a
 * wrong auth response.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.content2.TestHost;
import com.zenvevik.android.sccvc.ActivityNomadScreen;
import contentserver.ContentServer;
import java.nio.file.Files;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerSessionTest {
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = new ContentServer(0, Files.createTempDirectory("content").toFile());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theHostLogsInAtStartAndFetchesTheFileTheServerNames() throws Exception {
        TestHost.start("contentserverbaseurl", server.baseUrl());
        // Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each time so
        // callbacks from the background login can run; it stops at the first served file.
        for (int i = 0; i < 100 && server.served.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one fetch, of the file named manifest.
        assertEquals(java.util.List.of("manifest"), server.served);
    }

    @Test
    public void aWrongResponseIsRefused() throws Exception {
        ActivityNomadScreen host = TestHost.start("contentserverbaseurl", server.baseUrl());
        ServerSession session = new ServerSession(host);
        HttpClient http = new DefaultHttpClient();
        // The initiate response must be read before the auth request can be built from it.
        HttpGet auth = session.createAuthRequest(http.execute(session.createInitiateRequest()));
        // Replaces the header with a wrong answer.
        auth.setHeader("Response", "0000");
        session.readDownloadAuth(http.execute(auth));
        assertFalse(session.isAuthenticated());
        // With no login there is no download request.
        assertNull(session.createDownloadRequest());
    }
}
