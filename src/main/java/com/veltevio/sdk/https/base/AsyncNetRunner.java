/*
 * Sends each request on a cached thread pool, so the caller never blocks and any number of
 * requests may run at once. post returns the body only on HTTP 200, and null for any other status
 * or exception. request hands that value to the listener on the worker thread, so listeners must
 * move to the main thread themselves before touching UI.
 */
package com.veltevio.sdk.https.base;

import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.util.MD5Helper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * POSTs a body on a worker thread and hands the answer to the listener there. With an app key
 * the request carries the header X-Sign, the MD5 of the body followed by the key.
 */
public class AsyncNetRunner {
    private static final String TAG = "AsyncNetRunner";
    private static final AsyncNetRunner instance = new AsyncNetRunner();
    /**
     * Idle threads are reused; otherwise a new thread is made for each request, with no upper
     * bound.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static AsyncNetRunner getInstance() {
        return instance;
    }

    public void request(String url, byte[] body, IHttpRequestListener listener) {
        request(url, body, listener, null);
    }

    /**
     * A null appKey sends no X-Sign header; the three-argument overload passes null.
     */
    public void request(final String url, final byte[] body, final IHttpRequestListener listener, final String appKey) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(post(url, body, appKey));
            }
        });
    }

    private byte[] post(String url, byte[] body, String appKey) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (appKey != null) {
                // Hashes the body decoded as UTF-8 followed by the key; for example, body {"a":1}
                // with key k hashes the string {"a":1}k.
                conn.setRequestProperty("X-Sign", MD5Helper.encode(new String(body, "utf-8") + appKey));
            }
            OutputStream os = conn.getOutputStream();
            os.write(body);
            os.close();
            // Any status other than 200, 204 included, reaches the listener as null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogTool.e(TAG, url + " answered " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            LogTool.e(TAG, url + " failed: " + e);
            return null;
        } finally {
            // Runs on every path, including the early null returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
