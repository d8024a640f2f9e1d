/*
 * Retrofit converter factory backed by one Gson instance: replies are read through a Gson
 * TypeAdapter for the declared type, and request bodies are sent as UTF-8 JSON. Neither method
 * ever returns null, so once added it answers every converter lookup Retrofit brings to it.
 */
package com.cydanex.netparse.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Parses replies with Gson into the declared type (ResponseEntity subclasses and others) and
 * writes bodies as JSON. A String body is taken as JSON already written, and sent as it is.
 */
public final class GsonConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create() {
        return new GsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up once, when the converter is made, and each reply then reuses
        // it.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    // Closing in finally releases the body's stream whether parsing succeeds or
                    // throws.
                    return adapter.read(gson.newJsonReader(value.charStream()));
                } finally {
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(final Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // A String goes out unchanged so callers can pass JSON they built themselves;
                // through Gson it would be quoted and escaped, e.g. {"a":1} would become
                // "{\"a\":1}".
                if (value instanceof String) {
                    return RequestBody.create(MEDIA_TYPE, (String) value);
                }
                // Serialized with the declared parameter type, not the runtime class, so generic
                // types keep their type arguments.
                return RequestBody.create(MEDIA_TYPE, gson.toJson(value, type));
            }
        };
    }
}
