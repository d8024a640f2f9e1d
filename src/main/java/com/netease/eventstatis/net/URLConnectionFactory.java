/*
 * Opens a configured HttpURLConnection for a URL string, optionally moving it to an overriding
 * server. For https URLs it installs a TLS socket factory built from the platform's default X509
 * trust manager. getDefaultX509TrustManager supplies that manager or null, and on null
 * SSLContext.init uses its own defaults. A null URL string yields a null connection, which callers
 * must handle.
 */
package com.netease.eventstatis.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class URLConnectionFactory {

    public static HttpURLConnection getInstance(String urlString) throws IOException, NoSuchAlgorithmException, KeyManagementException {
        HttpURLConnection conn = null;
        if (urlString != null) {
            URL url = new URL(urlString);
            // The app's server setting (system property galtavia.server, a base url) sends the
            // request to that scheme, host and port, with its own path and query.
            String server = System.getProperty("galtavia.server");
            if (server != null && !server.isEmpty()) {
                URL base = new URL(server);
                url = new URL(base.getProtocol(), base.getHost(), base.getPort(), url.getFile());
                // Reassigned so that the https check below sees the overriding scheme rather than
                // the one originally passed in.
                urlString = url.toString();
            }
            conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false);
            conn.addRequestProperty("Content-type", "application/json;charset=utf-8");
            // The prefix test is case-sensitive on the string. The cast below holds because
            // openConnection on an https URL returns an HttpsURLConnection.
            if (urlString.startsWith("https://")) {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                X509TrustManager trustManager = getDefaultX509TrustManager();
                // Without a platform X509 trust manager, let the context fall back to its default trust managers
                TrustManager[] tm = trustManager != null ? new TrustManager[] { trustManager } : null;
                sslContext.init(null, tm, null);
                ((HttpsURLConnection)conn).setSSLSocketFactory(sslContext.getSocketFactory());
            }
        }
        return conn;
    }

    /**
     * Initialising the factory with a null KeyStore loads the system's default trust anchors. The
     * first X509TrustManager found is returned; any exception is printed and becomes null.
     */
    private static X509TrustManager getDefaultX509TrustManager() {
        X509TrustManager x509TrustManager = null;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            TrustManager[] trustManagers = factory.getTrustManagers();
            for (TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509TrustManager) {
                    x509TrustManager = (X509TrustManager)trustManager;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return x509TrustManager;
    }
}
