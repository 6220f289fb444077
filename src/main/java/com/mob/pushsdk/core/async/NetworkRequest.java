/*
 * Sends a JSON POST on the TaskRunner pool and reports through a ResponseCallback. The body map is
 * serialized with Hashon and written as UTF-8, and the reply is read back into a map. Status, I/O
 * and parse failures all end in onError, so each call reaches exactly one of the two callbacks.
 */
package com.mob.pushsdk.core.async;

import com.mob.pushsdk.config.PushConfig;
import com.mob.pushsdk.core.log.PushLogger;
import com.mob.tools.utils.Hashon;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * 向服务器发送 JSON 请求
 */
public class NetworkRequest {

    /**
     * Posts the body as JSON to the server URL plus path off the caller's thread. A 2xx answer
     * goes to onSuccess, parsed to a HashMap (null when empty); anything else to onError.
     */
    public static void post(final String name, final String path, final HashMap<String, Object> body, final ResponseCallback callback) {
        TaskRunner.execute(new TaskRunner.Task() {
            @Override
            public void doRun() {
                // Stays 0 when the failure comes before any status arrives, such as a refused
                // connection, so onError then gets 0.
                int code = 0;
                HashMap<String, Object> answer;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(PushConfig.getServerUrl() + path).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // Each timeout is 10 seconds, so a stalled server can hold a pool thread for
                    // about 20 seconds.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(new Hashon().fromHashMap(body).getBytes(StandardCharsets.UTF_8));
                    }
                    code = conn.getResponseCode();
                    // A 404 throws here and reaches onError with 404; the reply body is never
                    // read.
                    if (code < 200 || code > 299) {
                        throw new IOException(name + " answered HTTP " + code);
                    }
                    String text = read(conn.getInputStream()).trim();
                    // A body of only whitespace also gives null, because of the trim above.
                    answer = text.isEmpty() ? null : new Hashon().fromJson(text);
                } catch (Throwable t) {
                    // The return stops a failed request from also logging success and calling
                    // onSuccess.
                    callback.onError(code, t);
                    return;
                }
                PushLogger.getInstance().info(name + " answered " + code);
                callback.onSuccess(answer);
            }
        });
    }

    /**
     * Drains the stream in 4096-byte chunks and decodes it as UTF-8 whatever charset the server
     * names; the stream is closed even when reading throws.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
