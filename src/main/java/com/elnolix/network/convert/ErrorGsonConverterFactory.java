/*
 * Plugs into Retrofit to turn each response body into the requested type, passing the work to
 * ErrorGsonResponseBodyConverter together with one shared Gson. The constructor is private, so
 * create, which supplies a default Gson, is the only way to build it.
 */
package com.elnolix.network.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson response converter that reports error_code through ErrorGsonResponseBodyConverter.
 */
public class ErrorGsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    private ErrorGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static ErrorGsonConverterFactory create() {
        return new ErrorGsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Looks up a Gson adapter for the exact requested type, with generics kept through
        // TypeToken; annotations and the Retrofit instance go unused. Only response bodies are
        // handled here, and request bodies fall to other factories.
        return new ErrorGsonResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }
}
