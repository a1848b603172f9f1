/*
 * Stand-in for the school's web services on app.example, books.example and api.example, which
 * can't be reached here: a small working HTTPS server on 127.0.0.1:443 over the data in
 * stubs/server/school.json. The tests and the start command run it in their own JVM, where
 * stubs/hosts points those names at this machine and stubs/server/truststore.p12 trusts its
 * certificate (stubs/server/server.p12). Books unlocked by a code stay unlocked while it runs.
 * The lists of books, posts and a book's features answer only a user named by id and phone.
 */
package school;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolServer {
    private static final String DIR = "stubs/server/";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final JSONObject data;
    /** "user_id/book_id" of each book that a user has unlocked. */
    private final Set<String> unlocked = new HashSet<>();
    private final HttpsServer server;

    private SchoolServer() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "school.json")), StandardCharsets.UTF_8));
        JSONArray access = data.getJSONArray("unlocked");
        for (int i = 0; i < access.length(); i++) {
            unlocked.add(access.getJSONObject(i).getString("user_id") + "/" + access.getJSONObject(i).getString("book_id"));
        }

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "server.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    public static SchoolServer start() throws Exception {
        return new SchoolServer();
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers with JSON, or 404 for a path that the services don't have. */
    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String reply;
        try {
            reply = answer(exchange.getRequestURI().getPath(), params);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = (reply == null ? "Not found" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply == null ? "text/plain" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private synchronized String answer(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "/ws/checkAccess.php":
                return unlocked.contains(p.get("user_id") + "/" + p.get("book_id"))
                        ? status("success", "Welcome back") : status("fail", "Enter the access code of this book");
            case "/ws/pustakAccess.php":
                return unlock(p.get("user_id"), p.get("acode"));
            case "/ws/pustak_list.php":
                return rows("books", "book_id", booksOf(p.get("ids"), p.get("phone")));
            case "/ws/getteacherVideos.php":
                return rows("posts", "book_id", booksOf(p.get("ids"), p.get("phone")));
            case "/ws/pustak_index.php":
                return rows("index", "book_id", bookOf(p));
            case "/ws/getFlashCards.php":
                return rows("cards", "book_id", bookOf(p));
            case "/ws/getVideos.php":
                return rows("videos", "book_id", bookOf(p));
            case "/ws/getGames.php":
                return rows("games", "book_id", bookOf(p));
            case "/ws/getWorksheet.php":
                return rows("worksheets", "category", Collections.singleton(p.get("category")));
            case "/ws/getCertificates.php":
                return rows("certificates", "category", Collections.singleton(p.get("category")));
            default:
                return null;
        }
    }

    /** A book's code unlocks that book for the user. */
    private String unlock(String userId, String code) throws JSONException {
        JSONArray books = data.getJSONArray("books");
        for (int i = 0; i < books.length(); i++) {
            JSONObject book = books.getJSONObject(i);
            JSONArray codes = book.getJSONArray("codes");
            for (int j = 0; j < codes.length(); j++) {
                if (codes.getString(j).equals(code)) {
                    unlocked.add(userId + "/" + book.getString("book_id"));
                    return status("success", book.getString("title") + " is unlocked");
                }
            }
        }
        return status("fail", "Invalid access code");
    }

    /** The books of the user with that id and phone; none for an unknown user. */
    private Set<String> booksOf(String userId, String phone) throws JSONException {
        Set<String> ids = new HashSet<>();
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("id").equals(userId)
                    && users.getJSONObject(i).getString("mobile").equals(phone)) {
                JSONArray books = users.getJSONObject(i).getJSONArray("books");
                for (int j = 0; j < books.length(); j++) {
                    ids.add(books.getString(j));
                }
            }
        }
        return ids;
    }

    /** The asked book_id, if the user named by id and phone has that book. */
    private Set<String> bookOf(Map<String, String> p) throws JSONException {
        Set<String> ids = booksOf(p.get("id"), p.get("phone"));
        ids.retainAll(Collections.singleton(p.get("book_id")));
        return ids;
    }

    /** The rows of a table whose key holds one of the values, without the books' codes. */
    private String rows(String table, String key, Collection<String> values) throws JSONException {
        JSONArray rows = data.getJSONArray(table);
        JSONArray reply = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (values.contains(rows.getJSONObject(i).getString(key))) {
                JSONObject row = new JSONObject(rows.getJSONObject(i).toString());
                row.remove("codes");
                reply.put(row);
            }
        }
        return reply.toString();
    }

    private static String status(String status, String message) throws JSONException {
        return new JSONObject().put("ErrorStatus", status).put("ErrorMessage", message).toString();
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            String[] parts = pair.split("=", 2);
            params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }
}
