/*
 * Stand-in for the game's servers, which are not to be had here; it listens on this
 * machine only.
 * - The score server behind http://www.highscores.example/hof/ (the game reaches it through
 *   the JVM's http.proxyHost/http.proxyPort settings): submitscore.asp records a name and a
 *   score, showscore.asp answers the best "top" of them, highest first, as
 *   name~~score~~name~~score~~ ("null~~null" while it holds none).
 * - The trial server at the JAD's DemoURL (/trial): a licence server, so it always refuses.
 *   It answers the count of trials used so far, and the game plays on only while that count
 *   is below its DemoVersion count, which is at most Byte.MAX_VALUE: it answers that.
 * Any other path answers 404.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScoreServer {

    private final List<Object[]> scores = new ArrayList<Object[]>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Score server stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts a server on the port (0: any free one) of 127.0.0.1. */
    public static HttpServer start(int port) throws IOException {
        final ScoreServer scores = new ScoreServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> scores.answer(exchange));
        server.start();
        return server;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body;
        if (path.equals("/hof/submitscore.asp")) {
            synchronized (scores) {
                scores.add(new Object[] {query.get("name"), Integer.valueOf(query.get("score"))});
            }
            body = "OK";
        } else if (path.equals("/hof/showscore.asp")) {
            body = best(Integer.parseInt(query.get("top")));
        } else if (path.equals("/trial")) {
            body = String.valueOf(Byte.MAX_VALUE);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String best(int top) {
        List<Object[]> sorted;
        synchronized (scores) {
            sorted = new ArrayList<Object[]>(scores);
        }
        if (sorted.isEmpty()) {
            return "null~~null";
        }
        Collections.sort(sorted, (a, b) -> ((Integer) b[1]).compareTo((Integer) a[1]));
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < Math.min(top, sorted.size()); i++) {
            body.append(sorted.get(i)[0]).append("~~").append(sorted.get(i)[1]).append("~~");
        }
        return body.toString();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }
}
