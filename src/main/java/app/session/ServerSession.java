package app.session;

import android.content.Context;
import android.net.Uri;

import com.zenvevik.android.sccvc.ActivityNomadScreen;
import com.zenvevik.android.sccvc.Defaults;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.config.BitmapUtils;
import app.config.InstallationId;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;

/**
* The ServerSession class builds the requests for connecting and
* authenticating with the content server, and for performing file downloads.
*/
public final class ServerSession {

  private Context context;          // Reference to context

  /**
   * These variables are from the System Configuration File
   */

  private String baseUrl;           // baseurl from the SCF
  private String initiatePath;      // initiate path from the SCF (default: knockknock.php)
  private String authPath;          // authentication path from the SCF (default: itsme.php)
  private String getFilePath;       // get file path from the SCF (default: getfile.php)

  private String appName;
  private String userAgent;

  private String getFileArgument;   // get file path argument from the SCF

  private Cookie sessionCookie;
  private boolean authenticated;
  private String manifest;

  private String expectedResponse;

  public ServerSession(ActivityNomadScreen screen) {

    baseUrl = null;

    // Reading system configuration file

    String serverBaseUrl = screen.contentManager.getSetting("contentserverbaseurl", Defaults.NOT_SET);

    // Only a configured base URL enables the session. Otherwise baseUrl and the paths stay null,
    // so createInitiateRequest returns null and nothing is requested.
    if (serverBaseUrl != Defaults.NOT_SET) {
      baseUrl = serverBaseUrl;

      // read values that may have been set in the system configuration file

      initiatePath = screen.contentManager.getSetting("initiatesession", "knockknock.php");
      authPath = screen.contentManager.getSetting("authenticate", "itsme.php");
      getFilePath = screen.contentManager.getSetting("getfile", "getfile.php");
      getFileArgument = screen.contentManager.getSetting("getfileargument", "download_file");

    }

    context = screen.getApplicationContext();

    // Server authentication state

    authenticated = false;
    manifest = null;
    expectedResponse = null;
  }

  // builds a bit field from the parity of each character's numeric value
  private static int encodeBits(String s) {
    // Each character adds one bit, with the first character in the highest bit. getNumericValue
    // maps 'A' to 10, so letters alternate starting at 1: "AB" gives bits 1,0 = 2 and "BA" gives
    // 1. An empty salt gives 0. Past 32 characters the earliest bits are shifted out of the int.
    int result = 0;
    int a = Character.getNumericValue('A');

    for (int i = 0; i < s.length(); i++) {
      int c = Character.getNumericValue(s.charAt(i));
      result = result * 2 + (((c - a + 1) % 2) != 0 ? 1 : 0);
    }

    return result;
  }

  /**
   * Returns the digest as 40 lowercase hex characters, high nibble first, so byte 0xA5 becomes
   * "a5". If either exception is thrown, the empty string is returned.
   */
  private static String sha1Hex(String input) {

    String result = "";

    try {
      MessageDigest md = MessageDigest.getInstance("SHA-1");
      // ISO-8859-1 encodes one byte per char, so input.length() matches the byte count. Chars
      // outside that set are replaced when encoded.
      md.update(input.getBytes("iso-8859-1"), 0, input.length());

      byte[] sha1hash = md.digest();
      StringBuffer hex = new StringBuffer();

      for (int i = 0; i < sha1hash.length; i++) {

        int halfbyte = (sha1hash[i] >>> 4) & 0x0F;
        int two_halfs = 0;

        // Runs twice: first for the high nibble, then for the low nibble set at the end of the
        // first pass.
        do {
          if ((0 <= halfbyte) && (halfbyte <= 9))
            hex.append((char) ('0' + halfbyte));
          else
            hex.append((char) ('a' + (halfbyte - 10)));

          halfbyte = sha1hash[i] & 0x0F;

        } while (two_halfs++ < 1);

        result = hex.toString();

      }
    }

    catch(UnsupportedEncodingException e) {

    }

    catch(NoSuchAlgorithmException e) {

    }

    return result;
  }

  private String getInitiateUrl()
  {
    return baseUrl + "/" + initiatePath;
  }

  /**
   * This also sets appName and userAgent, which the auth and download requests send. Call it
   * first, or their User-Agent is null.
   */
  public final HttpGet createInitiateRequest() {

    HttpGet initiate = null;

    if (baseUrl != null) {

      initiate = new HttpGet(getInitiateUrl());

      String id = InstallationId.getCachedId();

      appName = context.getPackageName();

      String nomadVersion = BitmapUtils.getAppVersion(context);
      userAgent = appName + "/" + nomadVersion;

      initiate.addHeader("Applicationname", appName);
      initiate.addHeader("User-Agent", userAgent);
      initiate.addHeader("Platform", "android");
      initiate.addHeader("Installationid", id);
    }

    return initiate;
  }

  public final HttpGet createAuthRequest(HttpResponse response) {

    HttpGet authenticate = null;

    String challenge = null;
    String salt = null;

    // A missing Challenge or Salt leaves that value null, and then no auth request is built.
    // expectedResponse keeps its earlier value when its header is absent.
    Header h = response.getFirstHeader("Challenge");

    if (h != null) {
      challenge = h.getValue();
    }

    h = response.getFirstHeader("Salt");

    if (h != null) {
      salt = h.getValue();
    }

    h = response.getFirstHeader("Response");

    if (h != null) {
      expectedResponse = h.getValue();
    }

    // get session cookie from the initiate call

    Uri url = Uri.parse(getInitiateUrl());

    String host = url.getHost();

    int port = url.getPort();

    if (port < 0) {

      // getPort will return -1 if no port is explicitly specified

      port = 80;	// typical for http: scheme
    }

    String path = url.getPath();

    sessionCookie = null;

    Header[] headers = response.getAllHeaders();

    // The origin gives the parser the host, port and path of the initiate URL that returned these
    // headers.
    CookieOrigin origin = new CookieOrigin(host, port, path, false);

    CookieSpecBase policy = new BrowserCompatSpec();

    // Every header goes through the parser, and those it rejects are skipped by the catch. If
    // several PHPSESSID cookies have values, the last one wins.
    for (Header header : headers) {
      try {
        List<Cookie> cookies = policy.parse(header, origin);
        for (Cookie cookie : cookies)
          if (cookie.getName().equals("PHPSESSID") &&
          	  (cookie.getValue() != null) &&
              (!cookie.getValue().isEmpty())
            )
            sessionCookie = cookie;
      }
      catch (MalformedCookieException e) {
      	// ignore
      }
    }

    if ((sessionCookie != null) && (challenge != null) && (salt != null)) {

      // Create authentication request

      String message;

      // re-format the message as determined by the salt characteristics

      int bitfield = encodeBits(salt);

      // Only bitfields 1 and 2 select a layout. Any other value, including the 0 of an empty salt,
      // falls to default.
      switch (bitfield) {

        case 1:
          message = "android?" + challenge;
          break;

        case 2:

          // the first three characters move behind the reversed platform name

          String c0 = challenge.substring(0, 3);
          String c1 = challenge.substring(3);

          // Example: challenge "abcdef" gives "DEF" + "diordna" + "abc". A challenge shorter than
          // three characters throws StringIndexOutOfBoundsException at the substring calls.
          message = c1.toUpperCase(Locale.ROOT) + new StringBuffer("android").reverse().toString() + c0;
          break;

        default:

          // unknown salt: the empty message is hashed

          message = "";
          break;

      }

      String response_sha1 = sha1Hex(message);

      // A mismatch with the server's Response header is only logged. The request is built either
      // way.
      if ((expectedResponse != null) && (!expectedResponse.equals(response_sha1))) {
      	BitmapUtils.logDebug(context, "NOMAD_HTTP", expectedResponse);
      	BitmapUtils.logDebug(context, "NOMAD_HTTP", response_sha1);
      }

      authenticate = new HttpGet(baseUrl + "/" + authPath);
      authenticate.addHeader("Response", response_sha1);
      // The session ID is sent here as a plain header, not as a Cookie header.
      authenticate.addHeader("PHPSESSID", sessionCookie.getValue());
      authenticate.addHeader("User-Agent", userAgent);
    }

    return authenticate;
  }

  public final HttpGet createDownloadRequest() {
    HttpGet download = null;

    // This needs readDownloadAuth to have seen the authentication header and a Manifest. The
    // manifest is percent-encoded into the query.
    if (authenticated && manifest != null) {
      download = new HttpGet(baseUrl + "/" + getFilePath + "?" + getFileArgument + "=" + Uri.encode(manifest));

      download.addHeader("User-Agent", userAgent);

      // re-use cookie from previous calls; this includes the PHP Session ID

      CookieSpecBase policy = new BrowserCompatSpec();

      List<Cookie> cookies = new ArrayList<Cookie>();

      cookies.add(sessionCookie);

      // One cookie formats to a single Cookie header. setHeader replaces any Cookie header already
      // on the request.
      Header h = policy.formatCookies(cookies).get(0);

      download.setHeader(h);
    }

    return download;
  }

  public final void readDownloadAuth(HttpResponse response) {

    // check if server authentication was successful

    Header h = response.getFirstHeader("Nomad_Download_Authenticated");

    // Only the header's presence counts, not its value. A response without it clears
    // authenticated, and a missing Manifest clears the earlier one.
    if (h != null) {
      authenticated = true;

      h = response.getFirstHeader("Manifest");

      if (h != null) {
       manifest = h.getValue();
      }
      else
      	manifest = null;
    }
    else
      authenticated = false;
  }

  public final boolean isAuthenticated() {
    return authenticated;
  }
}
