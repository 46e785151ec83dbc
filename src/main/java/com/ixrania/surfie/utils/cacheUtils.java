/*
 * Each call builds a new Gson whose only addition to default behaviour is the Base64String
 * adapter. The adapter turns a JSON string into a Base64String and a JSON null into null. Its
 * write method throws, so this Gson cannot serialize any object that holds a Base64String.
 */
package com.ixrania.surfie.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.ixrania.surfie.comm.responseentities.Base64String;

import java.io.IOException;

/**
 * The Gson that reads server answers, fresh or cached.
 */
public class cacheUtils {

    public static Gson getGsonObject() {
        return new GsonBuilder()
                .registerTypeAdapter(Base64String.class, new TypeAdapter<Base64String>() {
                    @Override
                    public void write(JsonWriter out, Base64String value) throws IOException {
                        throw new UnsupportedOperationException("answers are only read");
                    }

                    @Override
                    public Base64String read(JsonReader in) throws IOException {
                        // A null must be consumed with nextNull; otherwise the reader stays on it,
                        // and nextString would throw.
                        if (in.peek() == JsonToken.NULL) {
                            in.nextNull();
                            return null;
                        }
                        return new Base64String(in.nextString());
                    }
                })
                .create();
    }
}
