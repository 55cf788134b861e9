/*
 * Runs a Giphy search on the text in searchInput and pages the results into two view-model lists,
 * stickers and GIFs, each shown in its own RecyclerView. A search starts from the keyboard's
 * search or enter action, or when the keyboard closes. In both cases resetSearch clears both
 * throttles and asks for the first page of each type into a new empty list. Scrolling either list
 * calls loadStickers or loadGifs, which append the next page to the list the view model already
 * holds. Each callback drops ids already present, publishes the list and sets when the next page
 * may load; tapping an item inserts its full-size image.
 */
package com.cyrolia.spruchfeder.ui.content;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import butterknife.BindView;

import com.giphy.sdk.core.models.enums.LangType;
import com.giphy.sdk.core.models.enums.MediaType;
import com.cyrolia.spruchfeder.AppConfig;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.gif.GifSearchApi;
import com.cyrolia.spruchfeder.gif.model.GifItem;
import com.cyrolia.spruchfeder.ui.adapter.GiphyAdapter;
import com.cyrolia.spruchfeder.ui.adapter.ItemListAdapter;
import com.cyrolia.spruchfeder.ui.format.BaseStyleFragment;
import com.cyrolia.spruchfeder.util.ObjectUtil;
import com.cyrolia.spruchfeder.widget.FontInputEditView;

import com.cyrolia.spruchfeder.util.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Search screen with two result lists: stickers in stickerList, GIFs in gifList. Each list pages through
 * the same search term and keeps its own loading flag and next-load time.
 */
public class GiphySearchFragment extends BaseStyleFragment implements ItemListAdapter.ItemActionListener {

    @BindView(R.id.fontinputlayout)
    TextInputLayout searchInputLayout;
    @BindView(R.id.fontinput)
    FontInputEditView searchInput;
    @BindView(R.id.list)
    RecyclerView stickerList;
    @BindView(R.id.list2)
    RecyclerView gifList;
    /**
     * Throttle marker for stickers: a request runs only once the clock is at least 1000 ms past
     * this value, and -1 lets the next request through at once.
     */
    private long nextStickerLoadTime;
    /**
     * True while a sticker request is in flight; the callback clears it whatever the result, so a
     * second request can't start before the first answers.
     */
    private boolean stickerLoading;
    /**
     * The GIF pair plays the same roles as the sticker pair, for the GIF list.
     */
    private long nextGifLoadTime;
    private boolean gifLoading;
    private GifSearchApi giphyClient;
 

    public static GiphySearchFragment newInstance() {
        return new GiphySearchFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        giphyClient = AppConfig.createGifService();
        // Both adapters take this fragment as item listener, so taps in either list arrive at
        // onItemClick and onItemLongClick.
        stickerList.setAdapter(new GiphyAdapter(this, mainViewModel.getSearchStickers(), this));
        // loadStickers becomes the scroll callback for stickerList with the threshold from
        // AppConfig.getPaging(); gifList gets loadGifs the same way below.
        addScrollListener(AppConfig.getPaging(), stickerList, this::loadStickers);
        gifList.setAdapter(new GiphyAdapter(this, mainViewModel.getGifs(), this));
        addScrollListener(AppConfig.getPaging(), gifList, this::loadGifs);

        // Restores the last searched term into the field without starting a search, since the text
        // watcher is empty and searches run only from the editor action or keyboard close.
        searchInput.setText(mainViewModel.getSearchTerm());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.ic_search_black_24dp);
        searchInput.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        
        // IME_NULL covers a hardware Enter key and IME_ACTION_SEARCH the soft keyboard's search
        // key; returning true consumes the event, while any other action returns false and gets
        // default handling.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            Log.e("DEBUG", "actionId: " + actionId);
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_MASK_ACTION) {
                resetSearch();
                return true;
            }
            return false;
        });
        // Closing the keyboard also runs resetSearch; because that clears the loading flags, it
        // starts new requests even while an earlier search is still in flight.
        searchInput.setOnKeyboardClosedListener(()-> resetSearch());
        
        return view;
    }

    /**
     * Fresh lists are passed, so the old results stay on screen until each callback replaces the
     * view model's list with the new one; clearing the load state first means neither the
     * in-flight flags nor the time markers can block the new term.
     */
    private void resetSearch() {
        clearLoadState();
        loadNextStickers(new ArrayList<>(), false);
        loadNextGifs(new ArrayList<>(), false);
    }
 

    /**
     * -1 puts the markers in the past, so now minus the marker is far above 1000 ms and the next
     * request passes the time check.
     */
    private void clearLoadState() {
        stickerLoading = false;
        gifLoading = false;
        nextStickerLoadTime = -1;
        nextGifLoadTime = -1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.giphy_seach_fragment;
    }

    @Override
    protected void refresh() {
        super.refresh();
    }

    public void openSticker(GifItem giphyItem, int position) {
        mainViewModel.insertNetworkImage(getContext(), Uri.parse(giphyItem.getFullUrl()), false);
    }

    public void loadStickers() {
        // While the view model has published no list yet there is nothing to page, so the scroll
        // does nothing.
        List<GifItem> list = mainViewModel.getSearchStickers().getValue();
        if (list == null) {
            return;
        }
        // add=true appends the next page to this same list object, using its current size as the
        // offset.
        loadNextStickers(list, true);
    }

    public void loadGifs() {
        List<GifItem> list = mainViewModel.getGifs().getValue();
        if (list == null) {
            return;
        }
        loadNextGifs(list, true);
    }

    private void loadNextStickers(List<GifItem> list, boolean add) {
        // Clearing runs before every guard, so a caller passing add=false gets an empty list even
        // if no request is sent; resetSearch passes a new list, so for it this has no effect.
        if (!add) {
            list.clear();
        }

        // A missing view or empty text ends the call before stickerLoading is set, so nothing
        // stays marked as loading.
        if (searchInput == null) return;
        if (searchInput.getText() == null) return;
        String searchTerm = searchInput.getText().toString();
        if (searchTerm == null || searchTerm.length() == 0) return;

        // With the marker at T, calls before T + 1000 return; a full page sets T to now, so the
        // next page waits 1 s, and a short page or an error sets T to now + 10000, so it waits 11
        // s.
        if (stickerLoading || System.currentTimeMillis() - nextStickerLoadTime < 1000) return;
        stickerLoading = true;
        Logger.debug("giphy loadNextGiphySticker add: " + add);
        // The offset equals the number of items already held: with 50 items and a page size of 25
        // this asks for items 50 to 74.
        int offset = list.size();
        if (searchTerm.length() > 0) {
            // Storing the term in the view model lets onActivityCreated put it back into the field
            // later.
            mainViewModel.setSearchTerm(searchTerm);
            LangType langType = LangType.english;
            // A German device language asks for German results; every other language falls back to
            // English.
            if (Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage())) {
                langType = LangType.german;
            }
            giphyClient.fetchSearch(searchTerm, MediaType.sticker,
                    AppConfig.getGiphyPaging(), offset, null, langType, (result, e) -> {
                        // A null result counts as failure: the list is neither changed nor
                        // republished, and the next sticker request is held off for about 11 s.
                        if (result == null) {
                            Logger.error("giphy error No results found result is null");
                            nextStickerLoadTime = System.currentTimeMillis() + 10000;
                        } else {
                            // A result is kept only if its id matches none of the first offset
                            // items, the ones held before this request; ids inside one response
                            // are not compared with each other.
                            for (int a = 0; a < result.size(); a++) {
                                boolean found = false;
                                for (int b = 0; b < offset; b++) {
                                    if (ObjectUtil.equalsSafe(list.get(b).getId(), result.get(a).getId())) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    list.add(result.get(a));
                                }
                            }
                            Logger.debug("giphy found: " + result.size() + " total: " + list.size());
                            // setValue republishes the same list object, so observers of
                            // getSearchStickers are notified of the appended items.
                            mainViewModel.getSearchStickers().setValue(list);
                            // Only items that survived the id check count: a page of 25 with 5
                            // known ids adds 20, and since 20 < 25 the next request waits about 11
                            // s.
                            if (list.size() - offset >= AppConfig.getGiphyPaging()) {
                                nextStickerLoadTime = System.currentTimeMillis();
                            } else {
                                nextStickerLoadTime = System.currentTimeMillis() + 10000;
                            }
                        }
                        // Reset in every outcome so the next scroll can request again.
                        stickerLoading = false;
                    });
        }
    }

    /**
     * Same flow as loadNextStickers but for MediaType.gif, publishing to getGifs(); the throttle
     * check comes before the term is read, and gifLoading is set only once the term is non-empty.
     */
    private void loadNextGifs(List<GifItem> list, boolean add) {
        if (!add) {
            list.clear();
        }

        if (gifLoading || System.currentTimeMillis() - nextGifLoadTime < 1000) return;
        Logger.debug("giphy loadNextGiphySticker add: " + add);
        int offset = list.size();
        String searchTerm = searchInput.getText().toString();

        if (searchTerm.length() > 0) {
            gifLoading = true;
            mainViewModel.setSearchTerm(searchTerm);
            LangType langType = LangType.english;
            if (Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage())) {
                langType = LangType.german;
            }
            giphyClient.fetchSearch(searchTerm, MediaType.gif,
                    AppConfig.getGiphyPaging(), offset, null, langType, (result, e) -> {
                        if (result == null) {
                            Logger.error("giphy error No results found result is null");
                            nextGifLoadTime = System.currentTimeMillis() + 10000;
                        } else {
                            for (int a = 0; a < result.size(); a++) {
                                boolean found = false;
                                for (int b = 0; b < offset; b++) {
                                    if (ObjectUtil.equalsSafe(list.get(b).getId(), result.get(a).getId())) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    list.add(result.get(a));
                                }
                            }
                            Logger.debug("giphy found: " + result.size() + " total: " + list.size());
                            mainViewModel.getGifs().setValue(list);
                            if (list.size() - offset >= AppConfig.getGiphyPaging()) {
                                nextGifLoadTime = System.currentTimeMillis();
                            } else {
                                nextGifLoadTime = System.currentTimeMillis() + 10000;
                            }
                        }
                        gifLoading = false;
                    });
        }
    }

    public void onStickerLongClick(GifItem item, int position) {

    }

    @Override
    public void onItemLongClick(Object o, int position) {
        // The casts rely on both lists holding only GifItem values, since both adapters are built
        // over GifItem lists.
        onStickerLongClick((GifItem) o, position);
    }

    @Override
    public void onItemClick(Object o, int position) {
        openSticker((GifItem) o, position);
    }
}
