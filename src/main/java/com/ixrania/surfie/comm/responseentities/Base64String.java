package com.ixrania.surfie.comm.responseentities;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Text the server sends Base64-encoded (UTF-8), as titles and descriptions may hold any
 * characters.
 */
public class Base64String {
    private final String mEncoded;

    public Base64String(String encoded) {
        mEncoded = encoded;
    }

    public String getString() {
        return new String(Base64.decode(mEncoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
