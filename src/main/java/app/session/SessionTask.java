/*
 * Runs one server session on a background thread. It builds a ServerSession from the screen, sends
 * the initiate request, and answers the challenge in that response. It then reads the
 * authentication result and, if authenticated, sends the download request on a fresh HTTP client.
 * The screen must be set through setScreen before the task executes, or nothing is sent.
 */
package app.session;

import android.os.AsyncTask;

import com.zenvevik.android.sccvc.ActivityNomadScreen;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class SessionTask extends AsyncTask {

  private ActivityNomadScreen screen = null;

  private Void runSession() {

    if (screen != null) {

      // Create a new session instance

      ServerSession session = new ServerSession(screen);

      // The do-while(false) runs once so that break can abandon the sequence whenever a request
      // builder returns null.
      do {

        // Run an HTTP client

        try {

          // initiate the session

          HttpClient http = new DefaultHttpClient();

          HttpGet initiate = session.createInitiateRequest();

          if (initiate == null)
            break;

          // answer the challenge

          HttpResponse initiateResp = http.execute(initiate);

          // Null unless the initiate response carried a non-empty PHPSESSID cookie plus Challenge
          // and Salt headers.
          HttpGet authenticate = session.createAuthRequest(initiateResp);

          if (authenticate == null)
            break;

          HttpResponse authenticateResp = http.execute(authenticate);

          // read the download authentication and the manifest

          session.readDownloadAuth(authenticateResp);

          // read if authentication was successful

          if (session.isAuthenticated()) {

            // Create another DefaultHttpClient

            http = new DefaultHttpClient();

            // Ready a download request

            HttpGet download = session.createDownloadRequest();

            // Null when the authentication response had no Manifest header.
            if (download == null)
              break;

            // Run the command

            try {
              http.execute(download);
             }
            catch (ClientProtocolException e) {
              e.printStackTrace();
            }

            catch (IOException e) {
              e.printStackTrace();
            }

          }

        }

        catch (Exception e) {
          // A failure in the initiate or authentication exchange is printed and ends the run.
          e.printStackTrace();
        }

      } while (false);

    }

    return null;
  }

  public final void setScreen(ActivityNomadScreen _screen) {
   	this.screen = _screen;
  }

  @Override
  protected final Object doInBackground(Object[] params) {
   	return runSession();
  }

  @Override
  protected final void onPreExecute() {
   	super.onPreExecute();
  }

}
