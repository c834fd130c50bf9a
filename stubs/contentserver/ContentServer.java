// Stand-in for the app maker's content server, which cannot be had. This is NOT that server: a small
// plain-Java HTTP server for tests and tries on this machine (127.0.0.1 only) that answers what the
// app's code asks of it (app/session/ServerSession.java, content_download/ManifestChecker.java):
//   GET /knockknock.php  a session cookie (PHPSESSID), a Challenge and a Salt;
//   GET /itsme.php       checks the Response header, the SHA-1 the client computes from challenge and
//                        salt; when right, answers Nomad_Download_Authenticated and a Manifest token;
//   GET /getfile.php?download_file=<token or file name>  for a logged-in session cookie: the token
//                        gives the JSON manifest, a file name gives that file of the folder;
//   GET /manifest.php    the JSON manifest of the folder's files, with their dates and sizes.
// The two header-only answers are 204 No Content: the app reads no body and releases nothing, and
// the HTTP client it runs on here frees the connection only for a response without a body.
// Start: java contentserver.ContentServer [port [folder]] (port 0 or none: an ephemeral one).
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ContentServer {
    private final HttpServer server;
    private final File folder;
    private final SecureRandom random = new SecureRandom();
    /** Session id to the SHA-1 response it expects, or to "" once logged in. */
    private final Map<String, String> sessions = Collections.synchronizedMap(new HashMap<String, String>());
    private final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<String, String>());
    /** What getfile served, in order: "manifest" for the manifest token, else the file name. */
    public final List<String> served = Collections.synchronizedList(new ArrayList<String>());

    public ContentServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/knockknock.php", this::knock);
        server.createContext("/itsme.php", this::itsMe);
        server.createContext("/getfile.php", this::getFile);
        server.createContext("/manifest.php", ex -> reply(ex, 200, manifest().getBytes(StandardCharsets.UTF_8)));
        server.start();
    }

    /** The value for the app's contentserverbaseurl setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void knock(HttpExchange ex) throws IOException {
        String id = hex(16), challenge = hex(8);
        // "A" asks for the first message form, "AB" for the second (ServerSession.encodeBits).
        String salt = random.nextBoolean() ? "A" : "AB";
        String message = salt.equals("A") ? "android?" + challenge
            : challenge.substring(3).toUpperCase() + "diordna" + challenge.substring(0, 3);
        sessions.put(id, sha1(message));
        ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + id + "; path=/");
        ex.getResponseHeaders().add("Challenge", challenge);
        ex.getResponseHeaders().add("Salt", salt);
        reply(ex, 204, new byte[0]);
    }

    private void itsMe(HttpExchange ex) throws IOException {
        String id = ex.getRequestHeaders().getFirst("PHPSESSID");
        String expected = id == null ? null : sessions.get(id);
        if (expected == null || expected.isEmpty() || !expected.equals(ex.getRequestHeaders().getFirst("Response"))) {
            reply(ex, 403, new byte[0]);
            return;
        }
        sessions.put(id, "");
        String token = hex(8);
        tokens.put(token, "manifest");
        ex.getResponseHeaders().add("Nomad_Download_Authenticated", "yes");
        ex.getResponseHeaders().add("Manifest", token);
        reply(ex, 204, new byte[0]);
    }

    private void getFile(HttpExchange ex) throws IOException {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        String id = cookie == null ? null : cookie.replaceAll(".*PHPSESSID=([^;]*).*", "$1");
        String query = ex.getRequestURI().getQuery();
        String name = query == null ? "" : query.substring(query.indexOf('=') + 1);
        File file = new File(folder, name);
        if (!"".equals(sessions.get(id))) {
            reply(ex, 403, new byte[0]);
        } else if ("manifest".equals(tokens.get(name))) {
            served.add("manifest");
            reply(ex, 200, manifest().getBytes(StandardCharsets.UTF_8));
        } else if (file.isFile() && file.getParentFile().equals(folder)) {
            served.add(name);
            reply(ex, 200, Files.readAllBytes(file.toPath()));
        } else {
            reply(ex, 404, new byte[0]);
        }
    }

    /** {name: {filename, date, fileurl, size, linesize, compressed}}; dates as yyyyMMddHHmmss00. */
    private String manifest() {
        StringBuilder sb = new StringBuilder("{");
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (!files[i].isFile()) continue;
            String name = quote(files[i].getName());
            sb.append(sb.length() > 1 ? "," : "").append(name).append(":{\"filename\":").append(name)
                .append(",\"date\":\"").append(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(files[i].lastModified()))).append("00\"")
                .append(",\"fileurl\":").append(quote(baseUrl() + "/getfile.php?download_file=" + files[i].getName()))
                .append(",\"size\":").append(files[i].length()).append(",\"linesize\":").append(files[i].length())
                .append(",\"compressed\":false}");
        }
        return sb.append("}").toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        System.out.println("content server: " + ex.getRequestURI() + " -> " + status);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String sha1(String message) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(message.getBytes(StandardCharsets.ISO_8859_1));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        ContentServer s = new ContentServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
            new File(args.length > 1 ? args[1] : ".").getAbsoluteFile());
        System.out.println("Content server stand-in at " + s.baseUrl() + " serving " + s.folder);
    }
}
