package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Local stand-in for the app's two servers, for runs and tests on this machine (point the app at it with the
 * system properties fastengine.server / fastengine.api / fastengine.suggest = http://127.0.0.1:PORT/).
 * - POST fastengine/api.php, form field a = fastengine_top | fastengine_getitem | fastengine_insert |
 *   fastengine_negative: a provider registry seeded from providers.json and kept in memory, answered as lists of
 *   GetItemModel or as a GenericResponse.
 * - GET complete/search?q=..: the suggestion service, answering [query, [words from words.txt starting with it]].
 * Data files: stubs/localserver/providers.json and words.txt relative to the working directory, or the paths in the
 * system properties localserver.providers and localserver.words.
 */
public final class LocalServer {

    /** One registry entry, in the shape of the app's GetItemModel (locale is extra: top lists filter on it). */
    static final class Item {
        int count;
        long date;
        String favicon = "";
        String name;
        int point;
        String result_url;
        int srl;
        int status = 1;
        String url;
        String locale;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<Item> registry;
    private final List<String> words;
    private final HttpServer server;

    private LocalServer(int port) throws IOException {
        String providers = System.getProperty("localserver.providers", "stubs/localserver/providers.json");
        registry = gson.fromJson(new String(Files.readAllBytes(Paths.get(providers)), StandardCharsets.UTF_8),
                new TypeToken<ArrayList<Item>>() { }.getType());
        words = new ArrayList<>();
        for (String w : Files.readAllLines(Paths.get(System.getProperty("localserver.words",
                "stubs/localserver/words.txt")), StandardCharsets.UTF_8)) {
            if (!w.trim().isEmpty()) words.add(w.trim());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/fastengine/api.php", this::api);
        server.createContext("/complete/search", this::suggest);
        server.start();
    }

    public static LocalServer start(int port) {
        try {
            return new LocalServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws InterruptedException {
        LocalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("LocalServer listening on http://127.0.0.1:" + s.port() + "/");
        Thread.currentThread().join();
    }

    private void api(HttpExchange ex) throws IOException {
        Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String a = form.getOrDefault("a", "");
        Object answer;
        int code = 200;
        synchronized (registry) {
            if (!"POST".equals(ex.getRequestMethod())) {
                code = 405;
                answer = result("error", "method", "POST only");
            } else if (a.equals("fastengine_top")) {
                List<Item> top = new ArrayList<>();
                for (Item it : registry) {
                    if (it.locale == null || it.locale.isEmpty() || it.locale.equals(form.get("locale"))) top.add(it);
                }
                top.sort((x, y) -> Integer.compare(y.point, x.point));
                answer = top;
            } else if (a.equals("fastengine_getitem")) {
                String name = form.getOrDefault("name", "").trim().toLowerCase(Locale.ROOT);
                List<Item> found = new ArrayList<>();
                for (Item it : registry) {
                    if (!name.isEmpty() && it.name.toLowerCase(Locale.ROOT).contains(name)) found.add(it);
                }
                answer = found;
            } else if (a.equals("fastengine_insert")) {
                Item it = new Item();
                it.name = form.get("name");
                it.url = form.get("url");
                it.result_url = form.get("result_url");
                it.favicon = form.getOrDefault("favicon", "");
                it.date = System.currentTimeMillis() / 1000;
                it.count = 1;
                for (Item o : registry) it.srl = Math.max(it.srl, o.srl);
                it.srl++;
                if (it.name == null || it.url == null || it.result_url == null) {
                    code = 400;
                    answer = result("error", "insert", "name, url and result_url are required");
                } else {
                    registry.add(it);
                    answer = result("success", "insert", String.valueOf(it.srl));
                }
            } else if (a.equals("fastengine_negative")) {
                answer = result("error", "negative", "no item " + form.get("srl"));
                for (Item it : registry) {
                    if (String.valueOf(it.srl).equals(form.get("srl"))) {
                        it.point--;
                        answer = result("success", "negative", String.valueOf(it.point));
                    }
                }
            } else {
                code = 400;
                answer = result("error", "action", "unknown action " + a);
            }
        }
        send(ex, code, gson.toJson(answer));
    }

    private void suggest(HttpExchange ex) throws IOException {
        String q = parse(ex.getRequestURI().getRawQuery()).getOrDefault("q", "");
        List<String> found = new ArrayList<>();
        for (String w : words) {
            if (!q.isEmpty() && found.size() < 10 && w.toLowerCase(Locale.ROOT).startsWith(q.toLowerCase(Locale.ROOT))) {
                found.add(w);
            }
        }
        send(ex, 200, gson.toJson(Arrays.asList(q, found)));
    }

    private static Map<String, String> result(String category, String description, String message) {
        Map<String, String> r = new HashMap<>();
        r.put("category", category);
        r.put("description", description);
        r.put("message", message);
        return r;
    }

    private static Map<String, String> parse(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
