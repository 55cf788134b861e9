/*
 * Implements GifSearchApi on the Tenor Android SDK through Retrofit calls. init must run before
 * either fetch method, because it creates the shared static client and the default query
 * parameters that every request sends. Trending results come from fetching trending search terms,
 * picking one at random and searching with it. Every search ends in searchGifs, which turns Tenor
 * results into GifItems for the handler. Both fetch methods return null, so results arrive only
 * through the handler.
 */
package com.cyrolia.spruchfeder.gif;

import android.content.Context;

import com.giphy.sdk.core.models.enums.LangType;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.core.network.api.CompletionHandler;
import com.cyrolia.spruchfeder.AppConfig;
import com.cyrolia.spruchfeder.gif.model.GifItem;
import com.tenor.android.core.network.ApiClient;
import com.tenor.android.core.network.ApiService;
import com.tenor.android.core.network.IApiClient;
import com.tenor.android.core.response.impl.TrendingTermResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Future;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

public class TenorClient implements GifSearchApi {

    private static String defaultUser = "anonym";

    /**
     * These are static, so all TenorClient instances share one client and one parameter map set by
     * init; both stay null until init runs.
     */
    private static IApiClient tenorService;
    private static Map<String, String> defaultParams;

    public static void init(Context context) {
        ApiService.IBuilder<IApiClient> service = new ApiService.Builder<>(context, IApiClient.class);
        service.apiKey(AppConfig.getTenorKey());
        ApiClient.init(context, service);
        tenorService = ApiClient.getInstance(context);
        // The SDK's service ids form the base parameter map, which is then extended with fixed
        // filters: minimal media formats, any aspect ratio and safe search off.
        defaultParams = ApiClient.getServiceIds(context);
        defaultParams.put("media_filter", "minimal");
        defaultParams.put("ar_range", "all");
        defaultParams.put("safesearch", "off");
    }

    @Override
    public Future fetchTrending(MediaType type, Integer limit, Integer offset, RatingType rating, CompletionHandler<List<GifItem>> completionHandler) {
        // type and rating are not used; limit goes to both the terms request and the follow-up
        // search, and offset goes only to the search.
        Call<TrendingTermResponse> c = tenorService.getTrending(defaultParams, limit);
        c.enqueue(new Callback<TrendingTermResponse>() {
            @Override
            public void onResponse(Call<TrendingTermResponse> call, Response<TrendingTermResponse> response) {
                Timber.d("response: "+response);
                if (response != null && response.isSuccessful() && response.body() != null
                        && response.body().getResults() != null && !response.body().getResults().isEmpty()) {
                    List<String> trendingTerms = response.body().getResults();
                    Timber.d("trendingTerms: "+ trendingTerms);
                    // For five terms, nextInt(5) picks an index from 0 to 4, so repeated trending
                    // calls can give different results.
                    String searchTerm = trendingTerms.get(new Random().nextInt(trendingTerms.size()));
                    searchGifs(searchTerm, limit, offset, completionHandler);
                } else {
                    // A failed, unsuccessful or empty terms response falls back to searching the
                    // fixed term emoji sticker, so the handler is still called.
                    searchGifs("emoji sticker", limit, offset, completionHandler);
                }
            }

            @Override
            public void onFailure(Call<TrendingTermResponse> call, Throwable t) {
                searchGifs("emoji sticker", limit, offset, completionHandler);
            }
        });
        return null;
    }

    @Override
    public Future fetchSearch(String typedInput, MediaType type, Integer limit, Integer offset, RatingType rating, LangType language, CompletionHandler<List<GifItem>> completionHandler) {
        // Sticker requests get the word emoji appended, so cat becomes cat emoji; other types
        // search the text as typed, and language and rating are not used.
        if (MediaType.sticker.equals(type)) {
            typedInput = typedInput + " emoji";
        }
        searchGifs(typedInput, limit, offset, completionHandler);
        return null;
    }

    private void searchGifs(String typedInput, Integer limit, Integer offset, CompletionHandler<List<GifItem>> completionHandler) {
        // offset is sent as a string, so a null offset becomes the text null.
        Call<com.tenor.android.core.response.impl.GifsResponse> c = tenorService.search(defaultParams, typedInput, limit, String.valueOf(offset));
        c.enqueue(new Callback<com.tenor.android.core.response.impl.GifsResponse>() {
            @Override
            public void onResponse(Call<com.tenor.android.core.response.impl.GifsResponse> call, Response<com.tenor.android.core.response.impl.GifsResponse> response) {
                Timber.d("response: "+response);
                if (response != null && response.isSuccessful() && response.body() != null && response.body().getResults() != null && response.body().getResults().size() > 0) {
                    List<GifItem> result = new ArrayList<>();
                    List<com.tenor.android.core.model.impl.Result> data = response.body().getResults();
                    for (int i = 0; i < data.size(); i++) {
                        com.tenor.android.core.model.impl.Result gif = data.get(i);
                        String id = gif.getId();
                        List<com.tenor.android.core.model.impl.MediaCollection> formats = gif.getMedias();
                        // Only the first media collection of each result is read, and results
                        // without an id or media are skipped.
                        if (id != null && formats != null && formats.size() > 0 && formats.get(0) != null) {
                            com.tenor.android.core.model.impl.MediaCollection mediaCollection = formats.get(0);
                            com.tenor.android.core.model.impl.Media tGifTiny = mediaCollection.get("GIF_TINY");
                            com.tenor.android.core.model.impl.Media tGif = mediaCollection.get("GIF");
                            // A result is kept only when both the tiny GIF used as preview and the
                            // full GIF exist, so the list can be shorter than the response, or
                            // even empty.
                            if (tGifTiny != null && tGif != null) {
                                result.add(new GifItem(id, tGifTiny.getUrl(), tGif.getUrl()));
                            }
                        }
                    }
                    completionHandler.onComplete(result, null);
                } else {
                    // Unsuccessful or empty responses report null with no error; only onFailure
                    // passes a Throwable.
                    completionHandler.onComplete(null, null);
                }
            }

            @Override
            public void onFailure(Call<com.tenor.android.core.response.impl.GifsResponse> call, Throwable t) {
                completionHandler.onComplete(null, t);
            }
        });
    }
}
