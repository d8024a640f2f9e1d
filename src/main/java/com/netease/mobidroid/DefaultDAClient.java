/*
 * Builds the connection, sets the headers, writes the body when one is given, then reads whichever
 * stream matches the status, disconnecting in every case. Before connecting, toServer may swap the
 * scheme, host and port of the target.
 */
package com.netease.mobidroid;

import android.util.Pair;

import com.netease.mobidroid.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Posts a body with HttpURLConnection, using the timeout and TLS socket factory of DAConfig.
 * A connection failure gives status -1 and a null body.
 */
public class DefaultDAClient implements DAClient {

    private static final String LOG_TAG = "DA.DefaultDAClient";

    @Override
    public Pair<Integer, String> execute(String url, Map<String, String> headers, byte[] body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) toServer(new URL(url)).openConnection();
            // Narrowed to int because the connection setters take int milliseconds.
            int timeout = (int) DAConfig.getInstance().getRequestTimeout();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            SSLSocketFactory factory = DAConfig.getInstance().getSslSocketFactory();
            if (connection instanceof HttpsURLConnection && factory != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(factory);
            }
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Without a body the request keeps the default GET method and sends nothing.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // Fixed-length mode sends Content-Length and streams the body without buffering it
                // in memory first.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            // For statuses of 400 and above getInputStream throws, so the error stream is read
            // instead; it can be null, which leaves the response null.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String response = null;
            if (in != null) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] bytes = new byte[4096];
                int n;
                while ((n = in.read(bytes)) != -1) {
                    buffer.write(bytes, 0, n);
                }
                in.close();
                response = buffer.toString("UTF-8");
            }
            return new Pair<>(status, response);
        } catch (IOException e) {
            Logger.warnException(LOG_TAG, "request failed: " + url, e);
            // A malformed url or server setting is also an IOException and ends here with -1.
            return new Pair<>(-1, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * With the app's server setting (the system property galtavia.server, a base url such as
     * http://127.0.0.1:8080) the request goes to that scheme, host and port, with its own path.
     */
    private static URL toServer(URL url) throws IOException {
        String server = System.getProperty("galtavia.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        URL base = new URL(server);
        // getFile keeps both path and query, and a base without a port gives -1, meaning the
        // scheme's default port.
        return new URL(base.getProtocol(), base.getHost(), base.getPort(), url.getFile());
    }
}
