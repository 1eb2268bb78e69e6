/*
 * Runs GET and POST requests over HttpURLConnection on one shared background thread, so queued
 * calls run strictly in submission order and a slow one delays those behind it. request and post
 * build an HttpRequest and hand it to enqueue, which runs execute on that thread and reports to
 * the callback there. A non-2xx status or any runtime error reaches onFailure as an IOException;
 * otherwise onResponse gets the status and the whole body in memory.
 */
package com.zenratra.utils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP calls run one after another on the client's own thread; the callback runs there too.
 */
public final class HttpClient {
    /**
     * A single worker thread: callbacks run off the main thread, and a callback that blocks stalls
     * every later request.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * GET
     */
    public static void request(String url, HttpCallback callback) {
        enqueue(new HttpRequest(url, "GET", null, null), callback);
    }

    public static void post(String url, Map<String, String> headers, String body, HttpCallback callback) {
        enqueue(new HttpRequest(url, "POST", headers, body), callback);
    }

    private static void enqueue(final HttpRequest request, final HttpCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response;
                try {
                    response = execute(request);
                } catch (IOException e) {
                    callback.onFailure(request, e);
                    return;
                } catch (RuntimeException e) {
                    // Unchecked errors are wrapped, so the callback hears of them as the same
                    // single failure type instead of the task ending silently.
                    callback.onFailure(request, new IOException(e));
                    return;
                }
                callback.onResponse(response);
            }
        });
    }

    private static HttpResponse execute(HttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(request.method);
            if (request.headers != null) {
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(request.body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = connection.getResponseCode();
            // Integer division keeps the hundreds digit: 204 / 100 is 2 and passes, while 304 /
            // 100 is 3 and is thrown as a failure.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " " + request.url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new HttpResponse(code, bytes.toByteArray());
        } finally {
            connection.disconnect();
        }
    }
}
