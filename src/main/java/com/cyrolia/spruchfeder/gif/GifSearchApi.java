/*
 * Common contract for fetching trending or search results as lists of GifItem, delivered
 * asynchronously to a CompletionHandler. The returned Future may be null, as it is for
 * TenorClient.
 */
package com.cyrolia.spruchfeder.gif;

import com.giphy.sdk.core.models.enums.LangType;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.core.network.api.CompletionHandler;
import com.cyrolia.spruchfeder.gif.model.GifItem;

import java.util.List;
import java.util.concurrent.Future;

public interface GifSearchApi {

    Future fetchTrending(MediaType type, Integer limit, Integer offset, RatingType rating, CompletionHandler<List<GifItem>> completionHandler);

    Future fetchSearch(String typedInput, MediaType type, Integer limit, Integer offset, RatingType rating, LangType language, CompletionHandler<List<GifItem>> completionHandler);
}
