/*
 * Builds each OkHttpClient variant from one lazily created base client through newBuilder. The
 * base client supplies the timeouts, the in-memory cookie jar and the server-override interceptor.
 * The API variants add a per-request header interceptor and the authenticator, then differ only in
 * cache handling. Interceptors run in the order they were added: first the base ServerInterceptor,
 * then the header interceptor, then any variant interceptor. Because the URL is rewritten first,
 * the later steps and the cache key see the rewritten URL. getBaseClient and getCache are
 * synchronized, so each static is created once.
 */
package com.galtavia.reader.framework.network.builder;

import android.content.Context;

import com.galtavia.reader.framework.network.config.RequestConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The OkHttp clients behind RetrofitFactory. All share the base client (its connection pool,
 * timeouts, cookies and the server setting); the API clients add the User-Agent headers and the
 * X-Authorization authenticator of RequestConfig.
 */
public enum HttpClientFactory {

    /**
     * API client with the shared disk cache, so OkHttp may store responses and answer from them as
     * their cache headers allow.
     */
    NORMAL {
        @Override
        public OkHttpClient createClient(Context context, RequestConfig config) {
            return createApiClient(context, config)
                    .cache(getCache(context))
                    .build();
        }
    },

    NO_CACHE {
        @Override
        public OkHttpClient createClient(Context context, RequestConfig config) {
            return createApiClient(context, config).build();
        }
    },

    CACHE_ONLY {
        @Override
        public OkHttpClient createClient(Context context, RequestConfig config) {
            // addInterceptor registers an application interceptor, which runs before OkHttp's
            // cache step. The FORCE_CACHE header is therefore already set when the cache is
            // consulted.
            return createApiClient(context, config)
                    .cache(getCache(context))
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // 只读缓存, 无缓存时返回504
                            Request request = chain.request().newBuilder()
                                    .cacheControl(CacheControl.FORCE_CACHE)
                                    .build();
                            return chain.proceed(request);
                        }
                    })
                    .build();
        }
    },

    /**
     * Ignores context and config. It adds no User-Agent headers, no authenticator and no cache,
     * and only raises the read timeout from 20 to 60 seconds.
     */
    BOOK_DOWNLOAD {
        @Override
        public OkHttpClient createClient(Context context, RequestConfig config) {
            return getBaseClient().newBuilder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
    };

    /**
     * The setting that points the app at a server on this machine: a system property holding a
     * base url such as http://127.0.0.1:8080. When it is set, every request of these clients goes
     * to that scheme, host and port, with its own path and query; the hosts the code names are
     * then never called.
     */
    public static final String SERVER_PROPERTY = "galtavia.server";

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the upper bound of the shared cache.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * Shared by every constant. Clients derived with newBuilder reuse its connection pool and
     * dispatcher.
     */
    private static OkHttpClient sBaseClient;
    /**
     * One cache for the process. NORMAL and CACHE_ONLY both use it, so CACHE_ONLY can answer from
     * responses that NORMAL stored.
     */
    private static Cache sCache;

    public abstract OkHttpClient createClient(Context context, RequestConfig config);

    /**
     * config is queried on every request, not once at build time, so later changes in what it
     * returns reach later requests. OkHttp calls the authenticator when a server answers 401.
     */
    OkHttpClient.Builder createApiClient(final Context context, final RequestConfig config) {
        return getBaseClient().newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request().newBuilder()
                                .header("User-Agent", config.getUserAgent(context))
                                .header("X-User-Agent", config.getXUserAgent(context))
                                .build();
                        return chain.proceed(request);
                    }
                })
                .authenticator(config.getXAuthorization());
    }

    public static synchronized OkHttpClient getBaseClient() {
        if (sBaseClient == null) {
            sBaseClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .cookieJar(new MemoryCookieJar())
                    .addInterceptor(new ServerInterceptor())
                    .build();
        }
        return sBaseClient;
    }

    /**
     * The context is used only on the first call. Later calls return the existing cache whatever
     * context they pass.
     */
    public static synchronized Cache getCache(Context context) {
        if (sCache == null) {
            sCache = new Cache(new File(context.getCacheDir(), "http"), CACHE_SIZE);
        }
        return sCache;
    }

    /**
     * Sends the request to the server of SERVER_PROPERTY when it is set.
     */
    static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String server = System.getProperty(SERVER_PROPERTY);
            // A missing, empty or unparsable value (HttpUrl.parse returns null) leaves the request
            // as it is.
            HttpUrl base = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
            if (base != null) {
                // Only scheme, host and port are replaced; path and query are kept. If the
                // property has no port, base.port() gives the scheme default, 80 for http.
                HttpUrl url = request.url().newBuilder()
                        .scheme(base.scheme())
                        .host(base.host())
                        .port(base.port())
                        .build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }

    /**
     * Keeps the session cookies the server sets, per host, for as long as the process lives.
     */
    static class MemoryCookieJar implements CookieJar {
        /**
         * Stores cookies under the exact host that set them. A cookie saved from one host is never
         * offered to a sibling host, whatever its domain attribute.
         */
        private final Map<String, List<Cookie>> mCookies = new HashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            List<Cookie> stored = mCookies.get(url.host());
            if (stored == null) {
                stored = new ArrayList<>();
                mCookies.put(url.host(), stored);
            }
            for (Cookie cookie : cookies) {
                // Walking backwards keeps indices valid while removing. Every stored cookie with
                // the new cookie's name is dropped, whatever its path, so each name keeps at most
                // one entry per host.
                for (int i = stored.size() - 1; i >= 0; i--) {
                    if (stored.get(i).name().equals(cookie.name())) {
                        stored.remove(i);
                    }
                }
                stored.add(cookie);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> stored = mCookies.get(url.host());
            List<Cookie> result = new ArrayList<>();
            if (stored != null) {
                long now = System.currentTimeMillis();
                for (Cookie cookie : stored) {
                    // Expired cookies are skipped when read but stay in the list. matches checks
                    // the cookie's domain, path and secure flag against the URL.
                    if (cookie.expiresAt() > now && cookie.matches(url)) {
                        result.add(cookie);
                    }
                }
            }
            return result;
        }
    }
}
