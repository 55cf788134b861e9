// Stand-in for the Tenor SDK's ApiClient: hands out the client that answers from the local GIF catalogue.
package com.tenor.android.core.network;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ApiClient {

    private static IApiClient instance;
    private static String apiKey = "";

    /**
     * Keeps only the builder's key, where the Tenor SDK builds a Retrofit client for Tenor's web
     * API.
     */
    public static void init(Context context, ApiService.IBuilder<IApiClient> builder) {
        apiKey = builder.getApiKey() != null ? builder.getApiKey() : "";
        instance = new CatalogueApiClient();
    }

    public static IApiClient getInstance(Context context) {
        if (instance == null) {
            init(context, new ApiService.Builder<>(context, IApiClient.class));
        }
        return instance;
    }

    /**
     * A new mutable map of the ids sent with every request.
     */
    public static Map<String, String> getServiceIds(Context context) {
        Map<String, String> ids = new HashMap<>();
        ids.put("key", apiKey);
        return ids;
    }
}
