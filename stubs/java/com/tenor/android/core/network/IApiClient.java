// Stand-in for the Tenor SDK's IApiClient: the two endpoints the app calls (answered by CatalogueApiClient).
package com.tenor.android.core.network;

import com.tenor.android.core.response.impl.GifsResponse;
import com.tenor.android.core.response.impl.TrendingTermResponse;

import java.util.Map;

import retrofit2.Call;

public interface IApiClient {
    Call<TrendingTermResponse> getTrending(Map<String, String> serviceIds, Integer limit);

    Call<GifsResponse> search(Map<String, String> serviceIds, String query, int limit, String pos);
}
