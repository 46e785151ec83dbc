// Stands for Play services' GoogleApiClient as the legacy app-indexing API uses it; that API is not served, so this
// takes the place of play-services-base's class (the GUIDE's decision) and connects to nothing.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    public static class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }

    public void connect() {
    }

    public void disconnect() {
    }
}
