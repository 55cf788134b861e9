/*
 * Adapts the Giphy SDK client to GifSearchApi. Both fetch methods forward their arguments to the
 * inherited trending or search call. They wrap the handler so each Giphy response is turned into
 * GifItems by toGifItems before the caller sees it, and the error is passed through unchanged.
 */
package com.cyrolia.spruchfeder.gif;

import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.LangType;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.core.network.api.CompletionHandler;
import com.giphy.sdk.core.network.api.GPHApiClient;
import com.giphy.sdk.core.network.response.ListMediaResponse;
import com.cyrolia.spruchfeder.gif.model.GifItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class GiphyClient extends GPHApiClient implements GifSearchApi {

    public GiphyClient(String apiKey) {
        super(apiKey);
    }

    @Override
    public Future fetchTrending(MediaType type, Integer limit, Integer offset, RatingType rating, CompletionHandler<List<GifItem>> completionHandler) {
        return super.trending(type, limit, offset, rating, (response, e) -> completionHandler.onComplete(toGifItems(response), e));
    }

    @Override
    public Future fetchSearch(String typedInput, MediaType type, Integer limit, Integer offset, RatingType rating, LangType language, CompletionHandler<List<GifItem>> completionHandler) {
        return super.search(typedInput, type, limit, offset, rating, language, (response, e) -> completionHandler.onComplete(toGifItems(response), e));
    }

    /**
     * Returns null rather than an empty list when the response, its data, or the data list is
     * missing or empty. Null entries are skipped, so for data [a, null, b] the result holds two
     * items.
     */
    private List<GifItem> toGifItems(ListMediaResponse response) {
        List<GifItem> result = null;
        if (response != null && response.getData() != null && response.getData().size() > 0) {
            result = new ArrayList<>();
            for (int i = 0; i < response.getData().size(); i++) {
                Media media = response.getData().get(i);
                if (media != null) {
                    // The preview uses the fixed-height downsampled WebP URL and the full version
                    // uses the original GIF URL.
                    result.add(new GifItem(media.getId(), media.getImages().getFixedHeightDownsampled().getWebPUrl(), media.getImages().getOriginal().getGifUrl()));
                }
            }
        }

        return result;
    }
}
