// Stand-in for the tips feed at http://feeds.example/cards/tips.json, which cannot be reached
// here: a small HTTP server on 127.0.0.1 that answers GET /cards/tips.json with the tips file
// shipped beside it (stubs/feed/tips.json), in the form AffiliationManager parses. The app is
// pointed at it by the JVM's http.proxyHost=127.0.0.1 and http.proxyPort=<its port>, so its
// request for the feeds.example URL arrives here. Any other path answers 404.
package com.example.feeds;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class TipsFeedServer implements AutoCloseable {
    public static final String PATH = "/cards/tips.json";
    public static final String DEFAULT_FILE = "stubs/feed/tips.json";

    private final HttpServer mServer;

    /** Serves the tips file on 127.0.0.1 at the given port (0 takes a free one). */
    public TipsFeedServer(int port, Path tipsFile) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", exchange -> {
            boolean tips = "GET".equals(exchange.getRequestMethod())
                    && PATH.equals(exchange.getRequestURI().getPath());
            byte[] body = tips ? Files.readAllBytes(tipsFile) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(tips ? 200 : 404, tips ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    @Override
    public void close() {
        mServer.stop(0);
    }

    /** Arguments: [port, default a free one] [tips file, default stubs/feed/tips.json]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path file = Paths.get(args.length > 1 ? args[1] : DEFAULT_FILE);
        TipsFeedServer server = new TipsFeedServer(port, file);
        System.out.println("Tips feed stand-in serving " + file + " at http://127.0.0.1:" + server.getPort() + PATH);
        System.out.println("Run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getPort());
    }
}
