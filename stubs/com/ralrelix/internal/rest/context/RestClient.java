// Stand-in for the beacon SDK's REST client: posts JSON over HTTP (honouring the JVM proxy settings) on its own background thread.
package com.ralrelix.internal.rest.context;

import com.ralrelix.io.stream.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RestClient {
    private static final int TIMEOUT_MILLIS = 30000;

    /** Status code and body of an answer. */
    public static class Response {
        public final int code;
        public final String body;

        Response(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "RestClient");
            thread.setDaemon(true);
            return thread;
        }
    });

    void execute(Runnable request) {
        mExecutor.execute(request);
    }

    Response post(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            try {
                StreamUtils.copyReaderToStream(new StringReader(json), out, "UTF-8");
            } finally {
                StreamUtils.closeQuietly(out);
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                return new Response(code, "");
            }
            try {
                return new Response(code, new String(StreamUtils.readBytes(in), "UTF-8"));
            } finally {
                StreamUtils.closeQuietly(in);
            }
        } finally {
            connection.disconnect();
        }
    }
}
