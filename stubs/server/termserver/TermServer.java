// Stand-in for the app's remote term web service (http://api.example/financial/api/term/).
// A small local HTTP server that answers the three calls the app makes from a JSON data file.
//
// Run:  java stubs/server/termserver/TermServer.java PORT [DATAFILE]     (DATAFILE defaults to stubs/terms.json)
//
// Data file rules: a JSON array written with "[" alone on the first line, "]" alone on the last
// line, and exactly one term object per line in between (every object line but the last ends
// with a comma). Each object's first key is "id"; it also has "updated_on"; both values are JSON
// strings. Object lines are served as-is, sorted by id.

package termserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TermServer {

    static final String BASE_PATH = "/financial/api/term/";

    private static final Pattern ID = Pattern.compile("^\\{\\s*\"id\"\\s*:\\s*\"(\\d+)\"");
    private static final Pattern UPDATED_ON = Pattern.compile("\"updated_on\"\\s*:\\s*\"([^\"]*)\"");

    /** One term: its id, its updated_on stamp and the JSON text of the object. */
    record Term(int id, String updatedOn, String json) {
    }

    /** Requests answered by every server in this process, so a caller can see when asking stops. */
    public static final AtomicInteger REQUESTS = new AtomicInteger();

    private final List<Term> terms;

    TermServer(List<Term> terms) {
        this.terms = terms;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java stubs/server/termserver/TermServer.java PORT [DATAFILE]");
            System.exit(2);
        }
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/terms.json");
        HttpServer server = start(Integer.parseInt(args[0]), dataFile);
        System.out.println("TermServer listening on http://127.0.0.1:" + server.getAddress().getPort()
                + BASE_PATH + " (from " + dataFile + ")");
    }

    /** Serves dataFile on 127.0.0.1 at port (0: any free port); the tests start it this way. */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        TermServer termServer = new TermServer(load(dataFile));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", termServer::handle);
        server.start();
        return server;
    }

    /** Reads the data file: one term object per line; "[" / "]" and blank lines are skipped. */
    static List<Term> load(Path file) throws IOException {
        List<Term> list = new ArrayList<>();
        int lineNo = 0;
        for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            lineNo++;
            String line = raw.trim();
            if (line.isEmpty() || line.equals("[") || line.equals("]")) {
                continue;
            }
            if (line.endsWith(",")) {
                line = line.substring(0, line.length() - 1).trim();
            }
            // "id" must be the object's first key, so category ids further on are not taken.
            Matcher id = ID.matcher(line);
            Matcher updated = UPDATED_ON.matcher(line);
            if (!line.startsWith("{") || !line.endsWith("}") || !id.find() || !updated.find()) {
                throw new IOException(file + ":" + lineNo + ": not a term object on one line");
            }
            list.add(new Term(Integer.parseInt(id.group(1)), updated.group(1), line));
        }
        list.sort(Comparator.comparingInt(Term::id));
        return list;
    }

    void handle(HttpExchange ex) throws IOException {
        REQUESTS.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (!"GET".equals(ex.getRequestMethod()) || !path.startsWith(BASE_PATH)) {
                send(ex, 404, "{\"error\":\"not found\"}");
                return;
            }
            String name = path.substring(BASE_PATH.length());
            switch (name) {
                case "terms":
                    send(ex, 200, terms(intParam(q, "term_id", 0), intParam(q, "limit", -1), null));
                    break;
                case "update_terms":
                    send(ex, 200, terms(intParam(q, "term_id", 0), intParam(q, "limit", -1),
                            q.getOrDefault("date", "")));
                    break;
                case "check_update":
                    send(ex, 200, checkUpdate(q.getOrDefault("date", "")));
                    break;
                default:
                    send(ex, 404, "{\"error\":\"not found\"}");
            }
        } catch (NumberFormatException e) {
            send(ex, 400, "{\"error\":\"bad number: " + e.getMessage().replace("\"", "'") + "\"}");
        } finally {
            ex.close();
        }
    }

    /**
     * Terms with id greater than afterId and, unless date is null, changed after date, in id order,
     * at most limit (negative: no limit).
     */
    String terms(int afterId, int limit, String date) {
        List<Term> out = new ArrayList<>();
        for (Term t : terms) {
            if (t.id() > afterId && (date == null || t.updatedOn().compareTo(date) > 0)
                    && (limit < 0 || out.size() < limit)) {
                out.add(t);
            }
        }
        return array(out);
    }

    /** {"status":"true"} when any term changed after date. */
    String checkUpdate(String date) {
        for (Term t : terms) {
            if (t.updatedOn().compareTo(date) > 0) {
                return "{\"status\":\"true\"}";
            }
        }
        return "{\"status\":\"false\"}";
    }

    static String array(List<Term> list) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(list.get(i).json());
        }
        return sb.append("]").toString();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    static int intParam(Map<String, String> q, String key, int def) {
        String v = q.get(key);
        return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
    }

    static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
