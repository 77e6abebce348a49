/*
 * Singleton that sends form-encoded POST requests on a cached pool of daemon threads and returns
 * the parsed JSON on the main thread. init must run once with any Context before send, because
 * results are posted through mainHandler. The worker reads the whole body, parses it as a
 * JSONObject and hands the listener either the object or an error string.
 */
package com.sysaria.sdk.external.api;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 在后台线程以表单 POST 请求，结果回到主线程
 */
public class HttpClient {

    private static final HttpClient instance = new HttpClient();
    /**
     * The cached pool creates threads on demand and reuses idle ones; daemon threads do not keep
     * the process alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "SZHttp");
            thread.setDaemon(true);
            return thread;
        }
    });
    private Handler mainHandler;

    public static HttpClient getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Takes the Context's main looper, so any Context works and the handler always targets the
        // main thread.
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * @param body CollectionUtil.encode 得到的表单串
     */
    public void send(final String url, final Map<String, Object> headers, final String body,
                     final INetworkListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // After the try, either json is set by a successful parse, or error is set by an
                // IOException or JSONException.
                JSONObject json = null;
                String error = null;
                try {
                    json = new JSONObject(post(url, headers, body));
                } catch (IOException e) {
                    error = "网络请求失败：" + e.getMessage();
                } catch (JSONException e) {
                    error = "数据解析失败";
                }
                final JSONObject result = json;
                final String message = error;
                // The listener runs on the main thread, so its code may touch views.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onFinished(result);
                        } else {
                            listener.onError(message);
                        }
                    }
                });
            }
        });
    }

    private String post(String url, Map<String, Object> headers, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // headers must be non-null; values go through String.valueOf, so an Integer 3 is sent
            // as "3" and a null value as "null".
            for (Map.Entry<String, Object> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
            }
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes, becomes an IOException with a
            // message such as "HTTP 500", which send reports through onError.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int n;
            while ((n = in.read(bytes)) != -1) {
                buf.write(bytes, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
