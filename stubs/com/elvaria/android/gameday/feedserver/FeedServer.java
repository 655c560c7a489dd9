// Replacement for the school's content server: a static HTTP host that serves the files under stubs/feeds by URL path, for any host name (also as an HTTP proxy).
package com.elvaria.android.gameday.feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FeedServer {
    /** The feed files, relative to the project root (the working directory of Maven runs). */
    public static final String DEFAULT_ROOT = "stubs/feeds";

    private static final Map<String, String> CONTENT_TYPES = new HashMap<>();

    static {
        CONTENT_TYPES.put("json", "application/json; charset=utf-8");
        CONTENT_TYPES.put("xml", "text/xml; charset=utf-8");
        CONTENT_TYPES.put("html", "text/html; charset=utf-8");
        CONTENT_TYPES.put("txt", "text/plain; charset=utf-8");
        CONTENT_TYPES.put("png", "image/png");
        CONTENT_TYPES.put("jpg", "image/jpeg");
        CONTENT_TYPES.put("jpeg", "image/jpeg");
        CONTENT_TYPES.put("gif", "image/gif");
        CONTENT_TYPES.put("mp3", "audio/mpeg");
        CONTENT_TYPES.put("mp4", "video/mp4");
        CONTENT_TYPES.put("m3u8", "application/vnd.apple.mpegurl");
    }

    private final File mRoot;
    private HttpServer mServer;

    public FeedServer() {
        this(new File(DEFAULT_ROOT));
    }

    public FeedServer(File root) {
        mRoot = root.getAbsoluteFile();
    }

    /** Starts on a free port of the loopback interface and returns the port. */
    public synchronized int start() throws IOException {
        if (mServer == null) {
            mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            mServer.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            mServer.start();
        }
        return mServer.getAddress().getPort();
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    /**
     * The request URI may be absolute (as a proxy gets it) or a bare path; its decoded path names
     * the file under the root, and the query is ignored. GET, HEAD and POST all answer with the file.
     */
    private void serve(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            drain(exchange.getRequestBody());
            if (!method.equals("GET") && !method.equals("HEAD") && !method.equals("POST")) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            File file = new File(mRoot, exchange.getRequestURI().getPath());
            if (!file.isFile() || !file.getCanonicalPath().startsWith(mRoot.getCanonicalPath() + File.separator)) {
                // A body, as a real host sends one: Volley fails on an error status with none and loses the 404.
                byte[] body = "Not Found".getBytes("UTF-8");
                exchange.sendResponseHeaders(404, method.equals("HEAD") ? -1 : body.length);
                if (!method.equals("HEAD")) exchange.getResponseBody().write(body);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
            if (method.equals("HEAD")) {
                exchange.getResponseHeaders().set("Content-Length", Long.toString(file.length()));
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            exchange.sendResponseHeaders(200, file.length() == 0 ? -1 : file.length());
            InputStream in = new FileInputStream(file);
            OutputStream out = exchange.getResponseBody();
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        } finally {
            exchange.close();
        }
    }

    private static void drain(InputStream in) throws IOException {
        byte[] buffer = new byte[8192];
        while (in.read(buffer) != -1) {
            // the body of a POST is not kept
        }
    }

    private static String contentType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String type = dot < 0 ? null : CONTENT_TYPES.get(fileName.substring(dot + 1).toLowerCase(Locale.US));
        return type != null ? type : "application/octet-stream";
    }
}
