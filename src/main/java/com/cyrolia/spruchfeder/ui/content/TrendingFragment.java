/*
 * Shows trending Giphy stickers below a banner ad. It gives InputFragment's paging a GifSearchApi:
 * the base class decides when to load and calls loadItems. loadItems fetches a trending page,
 * appends new items to the view-model sticker list and reports the next allowed load time back.
 * The banner follows the fragment's resume, pause and view destruction, and whether it loads is
 * logged to two analytics services; taps insert the sticker's full-size image.
 */
package com.cyrolia.spruchfeder.ui.content;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import butterknife.BindView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.giphy.sdk.core.models.enums.MediaType;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.cyrolia.spruchfeder.AppConfig;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.gif.GifSearchApi;
import com.cyrolia.spruchfeder.gif.model.GifItem;
import com.cyrolia.spruchfeder.ui.adapter.GiphyAdapter;
import com.cyrolia.spruchfeder.ui.adapter.ItemListAdapter;
import com.cyrolia.spruchfeder.util.ObjectUtil;

import com.cyrolia.spruchfeder.util.log.Logger;

import java.util.List;

public class TrendingFragment extends InputFragment {

    @BindView(R.id.adView)
    AdView adView;
    private GifSearchApi giphyClient;

    public static TrendingFragment newInstance() {
        return new TrendingFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Set before super, because the base onActivityCreated starts the first load, which calls
        // loadItems and needs this client.
        giphyClient = AppConfig.createGifService();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Ads are set up once the view exists.
        initAds();
    }

    // The banner pauses with the screen, resumes with it and is destroyed with the view.
    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        adView.destroy();
        super.onDestroyView();
    }

    private void initAds() {
        // With banners disabled no listener is set and no ad is requested.
        if (AppConfig.isBannerAdEnabled()) {
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Analytics calls are wrapped so any exception from them is swallowed inside
                    // the ad callback.
                    try {
                        Answers.getInstance().logCustom(new CustomEvent("ADS").putCustomAttribute("banner", "onAdLoaded"));
                        // The activity may be gone when the ad arrives; then only the Answers
                        // event and the log line are written.
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            FirebaseAnalytics.getInstance(activity).logEvent("ADS_BANNER_LOADED", null);
                        }
                        Logger.debug("banner onAdLoaded");
                    } catch (Exception ignored) {}
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    try {
                        Answers.getInstance().logCustom(new CustomEvent("ADS").putCustomAttribute("banner", "onAdFailedToLoad"));
                        if (getActivity() != null) {
                            FirebaseAnalytics.getInstance(getActivity()).logEvent("ADS_BANNER_FAILED", null);
                        }
                        Logger.error("banner onAdFailedToLoad: " + errorCode);
                    } catch (Exception ignored) {}
                }
            });
            // The request comes from AppConfig; the listener above reports its outcome.
            adView.loadAd(AppConfig.createAdRequest());
        }
    }

    @Override
    protected ItemListAdapter createAdapter() {
        // The adapter uses the same view-model list that loadItems publishes to.
        return new GiphyAdapter(this, mainViewModel.getStickers(), this);
    }

    @Override
    protected void loadItems(List list, int delay, int offset, int count) {
        // Fetches count trending stickers starting at offset; the callback runs when the response
        // arrives.
        giphyClient.fetchTrending(MediaType.sticker, count, offset, null, (result, e) -> {
            // An empty result is treated like a failure: nothing is published and the next request
            // waits delay + 1000 ms, about 11 s with the base class's 10000.
            if (result != null && result.size() > 0) {
                for (int a = 0; a < result.size(); a++) {
                    boolean found = false;
                    // Only items held before this request are compared, so an id repeated within
                    // one response is added twice.
                    for (int b = 0; b < offset; b++) {
                        if (ObjectUtil.equalsSafe(((GifItem) list.get(b)).getId(), result.get(a).getId())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        list.add(result.get(a));
                    }
                }
                Logger.debug("giphy found: " + result.size() + " total: " + list.size());
                mainViewModel.getStickers().setValue(list);
                // Counts items actually added: with a page size of 25, 25 new items let the next
                // page follow 1 s later, while 24 make it wait delay + 1000 ms.
                if (list.size() - offset >= AppConfig.getGiphyPaging()) {
                    setNextLoadTime(System.currentTimeMillis());
                } else {
                    setNextLoadTime(System.currentTimeMillis() + delay);
                }
            } else {
                Logger.error("giphy error No results found result is null");
                setNextLoadTime(System.currentTimeMillis() + delay);
            }
            // Clears the base class's loading flag in every outcome; without it the list would
            // never request another page.
            setLoading(false);
        });
    }

    @Override
    public void onItemLongClick(Object o, int position) {
        // The cast relies on the adapter holding only GifItem values.
        onStickerLongClick((GifItem) o, position);
    }

    @Override
    public void onItemClick(Object o, int position) {
        openSticker((GifItem) o, position);
    }

    public void openSticker(GifItem giphyItem, int position) {
        mainViewModel.insertNetworkImage(getContext(), Uri.parse(giphyItem.getFullUrl()), false);
    }

    public void onStickerLongClick(GifItem item, int position) {

    }
}
