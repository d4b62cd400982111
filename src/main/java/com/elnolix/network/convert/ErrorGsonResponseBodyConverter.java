/*
 * Retrofit converter that reads the body once into a String, passes any top-level error_code to
 * ServerProperty's listener, then parses that String into T with the TypeAdapter and closes the
 * body whether parsing succeeds or throws.
 */
package com.elnolix.network.convert;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.elnolix.network.ServerProperty;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class ErrorGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    ErrorGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {

        // Reading the body consumes it, so the String is reused for both the error check and the
        // adapter.
        String response = value.string();

        // Report any server error code to the global listener before converting
        JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
        // Bodies without error_code skip the listener; the adapter still runs for them.
        if (jsonObject.has("error_code")) {
            int errorCode = jsonObject.get("error_code").getAsInt();
            if (ServerProperty.getErrorListener() != null) {
                ServerProperty.getErrorListener().onGetErrorCode(errorCode);
            }
        }

        try {
            return adapter.fromJson(response);
        } finally {
            value.close();
        }
    }
}
