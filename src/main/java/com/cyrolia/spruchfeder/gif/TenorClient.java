package com.cyrolia.spruchfeder.gif;

import android.content.Context;

import com.giphy.sdk.core.models.enums.LangType;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.core.network.api.CompletionHandler;
import com.cyrolia.spruchfeder.AppConfig;
import com.cyrolia.spruchfeder.gif.model.GifItem;
import com.tenor.android.core.c.d;
import com.tenor.android.core.response.a.c;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Future;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * GifSearchApi backed by the Tenor service. init(Context) must run before any fetch, because the
 * service and default parameters are static and set only there.
 */
public class TenorClient implements GifSearchApi {

    private static String defaultUser = "anonym";

    private static d tenorService;
    private static Map<String, String> defaultParams;

    public static void init(Context context) {
        com.tenor.android.core.c.b_2.b_3 service = new com.tenor.android.core.c.b_2.a_2<>(context, d.class);
        service.a(AppConfig.getTenorKey());
        com.tenor.android.core.c.a_2.a(context, service);
        tenorService = com.tenor.android.core.c.a_2.a(context);
        defaultParams = com.tenor.android.core.c.a_2.b(context);
        // Every request passes this same map, so these filters apply to trending lookups and
        // searches alike.
        defaultParams.put("media_filter", "minimal");
        defaultParams.put("ar_range", "all");
        defaultParams.put("safesearch", "off");
    }

    /**
     * Type and rating are ignored. Trending is built from two requests: fetch trending terms, pick
     * one at random, then run an ordinary search with it. Results come only through the handler.
     */
    @Override
    public Future fetchTrending(MediaType type, Integer limit, Integer offset, RatingType rating, CompletionHandler<List<GifItem>> completionHandler) {
        Call<c> c = tenorService.a(defaultParams, limit);
        c.enqueue(new Callback<c>() {
            @Override
            public void onResponse(Call<c> call, Response<c> response) {
                b.a.a_2.a("response: "+response);
                if (response != null && response.isSuccessful() && response.body() != null
                        && response.body().a() != null && !response.body().a().isEmpty()) {
                    List<String> trendingTerms = response.body().a();
                    b.a.a_2.a("trendingTerms: "+ trendingTerms);
                    // The non-empty check above keeps the nextInt bound positive. The random pick
                    // means repeated calls can return different result sets.
                    String searchTerm = trendingTerms.get(new Random().nextInt(trendingTerms.size()));
                    searchGifs(searchTerm, limit, offset, completionHandler);
                } else {
                    // An unusable response falls back to a fixed query, so the handler is still
                    // called exactly once.
                    searchGifs("emoji sticker", limit, offset, completionHandler);
                }
            }

            @Override
            public void onFailure(Call<c> call, Throwable t) {
                // A failed trending request also falls back to the fixed query. Its throwable is
                // never passed to the handler.
                searchGifs("emoji sticker", limit, offset, completionHandler);
            }
        });
        return null;
    }

    @Override
    public Future fetchSearch(String typedInput, MediaType type, Integer limit, Integer offset, RatingType rating, LangType language, CompletionHandler<List<GifItem>> completionHandler) {
        // Sticker requests append " emoji" to the query, for example "cat" becomes "cat emoji".
        if (MediaType.sticker.equals(type)) {
            typedInput = typedInput + " emoji";
        }
        searchGifs(typedInput, limit, offset, completionHandler);
        return null;
    }

    /**
     * Reports exactly one outcome to the handler. It gets a list on success, null with no error
     * for an unsuccessful or empty response, or null with the throwable on failure.
     */
    private void searchGifs(String typedInput, Integer limit, Integer offset, CompletionHandler<List<GifItem>> completionHandler) {
        // The offset is sent as its decimal text, for example 20 becomes "20".
        Call<com.tenor.android.core.response.a.b_2> c = tenorService.a(defaultParams, typedInput, (int) limit, String.valueOf(offset));
        c.enqueue(new Callback<com.tenor.android.core.response.a.b_2>() {
            @Override
            public void onResponse(Call<com.tenor.android.core.response.a.b_2> call, Response<com.tenor.android.core.response.a.b_2> response) {
                b.a.a_2.a("response: "+response);
                if (response != null && response.isSuccessful() && response.body() != null && response.body().a() != null && response.body().a().size() > 0) {
                    List<GifItem> result = new ArrayList<>();
                    List<com.tenor.android.core.b.a.d> data = response.body().a();
                    for (int i = 0; i < data.size(); i++) {
                        com.tenor.android.core.b.a.d d = data.get(i);
                        String id = d.a();
                        List<com.tenor.android.core.b.a.c> formats = d.b();
                        // Only the first format entry of each result is used. Results without an
                        // id or formats are skipped.
                        if (id != null && formats != null && formats.size() > 0 && formats.get(0) != null) {
                            com.tenor.android.core.b.a.c t = formats.get(0);
                            com.tenor.android.core.b.a.b_2 tGifTiny = t.a("GIF_TINY");
                            com.tenor.android.core.b.a.b_2 tGif = t.a("GIF");
                            // Results lacking either the GIF_TINY preview or the full GIF are
                            // dropped, so the list can be shorter than the limit, or empty.
                            if (tGifTiny != null && tGif != null) {
                                result.add(new GifItem(id, tGifTiny.a(), tGif.a()));
                            }
                        }
                    }
                    completionHandler.onComplete(result, null);
                } else {
                    completionHandler.onComplete(null, null);
                }
            }

            @Override
            public void onFailure(Call<com.tenor.android.core.response.a.b_2> call, Throwable t) {
                completionHandler.onComplete(null, t);
            }
        });
    }
}
