// Stand-in for the Tenor SDK's ApiService: the builder only carries the API key to ApiClient.init.
package com.tenor.android.core.network;

import android.content.Context;

public class ApiService {

    public interface IBuilder<T> {
        IBuilder<T> apiKey(String apiKey);

        String getApiKey();
    }

    public static class Builder<T> implements IBuilder<T> {
        private String apiKey = "";

        /**
         * Both arguments are ignored; the Tenor SDK's builder builds its service from them.
         */
        public Builder(Context context, Class<T> serviceClass) {
        }

        @Override
        public IBuilder<T> apiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        @Override
        public String getApiKey() {
            return apiKey;
        }
    }
}
