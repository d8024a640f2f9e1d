/*
 * Builds Retrofit instances for the network layer, with each enum constant choosing one builder
 * method for a different client and response converter. All of them start from one shared base
 * Retrofit that holds the base URL and the RxJava call adapter. Each call to createRetrofit copies
 * that base, gives it a fresh OkHttp client from the matching HttpClientFactory constant using the
 * caller's Context and RequestConfig, and adds a Gson or string converter where one is needed. The
 * shared base is never modified, so the constants do not affect one another.
 */
package com.galtavia.reader.framework.network.builder;

import android.content.Context;

import com.cydanex.netparse.gson.GsonConverterFactory;
import com.cydanex.network.converter.string.StringConverterFactory;
import com.galtavia.reader.framework.network.config.RequestConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public enum RetrofitFactory {
    NORMAL {
        @Override
        public Retrofit createRetrofit(Context context, RequestConfig config) {
            return createJsonRetrofit(context, config);
        }
    },

    /**
     * No converter factory is added on this path, so service methods must declare body types that
     * Retrofit converts by itself, such as ResponseBody.
     */
    DOWNLOAD {
        @Override
        public Retrofit createRetrofit(Context context, RequestConfig config) {
            return createDownloadRetrofit(context, config);
        }
    },

    CACHE_ONLY {
        @Override
        public Retrofit createRetrofit(Context context, RequestConfig config) {
            return createCacheOnlyRetrofit(context, config);
        }
    },

    CHAPTER_DOWNLOAD {
        @Override
        public Retrofit createRetrofit(Context context, RequestConfig config) {
            return createBookDownloadRetrofit(context, config);
        }
    },

    STRING {
        @Override
        public Retrofit createRetrofit(Context context, RequestConfig config) {
            return createStringRetrofit(context, config);
        }
    };

    /**
     * Shared template that every builder method copies. It never gets a client here; each method
     * supplies its own before build().
     */
    private static Retrofit defaultRetrofit = new Retrofit.Builder()
            .baseUrl("https://api.reader.example")
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();

    public abstract Retrofit createRetrofit(Context context, RequestConfig config);

    /**
     * newBuilder() returns a builder that already carries the base URL and call adapter. Whatever
     * is added to it afterwards stays off the shared instance, so every call starts from the same
     * settings.
     */
    public Retrofit.Builder createDefaultRetrofit() {
        return defaultRetrofit.newBuilder();
    }

    Retrofit createDownloadRetrofit(Context context, RequestConfig config) {
        return createDefaultRetrofit()
                .client(HttpClientFactory.NO_CACHE.createClient(context, config))
                .build();
    }

    Retrofit createJsonRetrofit(Context context, RequestConfig config) {
        return createDefaultRetrofit()
                .client(HttpClientFactory.NORMAL.createClient(context, config))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Same converter as createJsonRetrofit, but the client comes from the NO_CACHE factory
     * constant instead of NORMAL.
     */
    Retrofit createJsonNoCacheRetrofit(Context context, RequestConfig config) {
        return createDefaultRetrofit()
                .client(HttpClientFactory.NO_CACHE.createClient(context, config))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    Retrofit createCacheOnlyRetrofit(Context context, RequestConfig config) {
        return createDefaultRetrofit()
                .client(HttpClientFactory.CACHE_ONLY.createClient(context, config))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    Retrofit createBookDownloadRetrofit(Context context, RequestConfig config) {
        return createDefaultRetrofit()
                .client(HttpClientFactory.BOOK_DOWNLOAD.createClient(context, config))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Pairs the no-cache client with the string converter so that response bodies arrive as raw
     * text rather than parsed JSON.
     */
    Retrofit createStringRetrofit(Context context, RequestConfig config) {
        return createDefaultRetrofit()
                .client(HttpClientFactory.NO_CACHE.createClient(context, config))
                .addConverterFactory(StringConverterFactory.create())
                .build();
    }

}
