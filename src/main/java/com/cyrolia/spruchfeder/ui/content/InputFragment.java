/*
 * Base for a paged sticker screen: it gives one RecyclerView a subclass adapter, loads the first
 * page when the activity is created and asks for further pages from the scroll listener. Requests
 * are gated by a loading flag and a next-load time. loadNext sets the flag and calls the
 * subclass's loadItems, which must later call setLoading(false) and setNextLoadTime once its
 * result arrives. Items are kept in mainViewModel.getStickers().
 */
package com.cyrolia.spruchfeder.ui.content;

import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrolia.spruchfeder.AppConfig;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.gif.model.GifItem;
import com.cyrolia.spruchfeder.ui.adapter.ItemListAdapter;
import com.cyrolia.spruchfeder.ui.format.BaseStyleFragment;

import com.cyrolia.spruchfeder.util.log.Logger;

import java.util.List;

public abstract class InputFragment<T> extends BaseStyleFragment implements ItemListAdapter.ItemActionListener<T>{
 
    @BindView(R.id.giphyList)
    public RecyclerView list;
    /**
     * Throttle marker for the next page; it starts at 0, which lets the first request through.
     */
    private long nextLoadTime;
    /**
     * Set here and cleared only by subclasses through setLoading; if loadItems never reports back,
     * no further page loads.
     */
    private boolean loading;
    private ItemListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    /**
     * Scroll callback: appends the next page to the list the view model already holds, and does
     * nothing while that list is null.
     */
    public void reloadFromCache() {
        List<GifItem> list = mainViewModel.getStickers().getValue();
        if (list == null) {
            return;
        }
        loadNext(list, true);
    }

    private void loadNext(List<GifItem> list, boolean add) {
        if (!add) {
            // The initial load (add=false) is skipped when items are already present, so existing
            // items are kept and page one is not fetched again.
            if (list.size() > 0) return;
            list.clear();
        }

        // Once a subclass sets the marker to T, calls return until 1000 ms past T.
        if (loading || System.currentTimeMillis() - nextLoadTime < 1000) return;
        setLoading(true);
        Logger.debug("giphy loadNextGiphy" + "...");
        // Passes a 10000 ms back-off for short or failed pages, the current size as offset and the
        // page size from AppConfig.getGiphyPaging().
        loadItems(list, 10000, list.size(), AppConfig.getGiphyPaging());
    }

    protected void setLoading(boolean loading) {
        this.loading = loading;
    }

    protected void setNextLoadTime(long time) {
        this.nextLoadTime = time;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = createAdapter();
        list.setAdapter(adapter);
        addScrollListener(AppConfig.getPaging(), list, this::reloadFromCache);
        // Starts page one from whatever list the view model holds; loadNext keeps an already
        // filled list as it is.
        loadNext(mainViewModel.getStickers().getValue(), false);
    }

    protected abstract ItemListAdapter createAdapter();
    /**
     * Contract: fetch count items from offset into list, then call setNextLoadTime and
     * setLoading(false); delay is the back-off to use when less than a full page arrives.
     */
    protected abstract void loadItems(List<GifItem> list, int delay, int offset, int count);

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.giphy_fragment;
    }

    @OnClick(R.id.btnMore)
    public void onClick() {
        // Opens the full Giphy search through the navigator; its callback asks for the bottom
        // sheet to expand by posting STATE_EXPANDED to the view model.
        navigator.showGiphySearch(() -> mainViewModel.getBottomSheetState().postValue(BottomSheetBehavior.STATE_EXPANDED));
    }

}
