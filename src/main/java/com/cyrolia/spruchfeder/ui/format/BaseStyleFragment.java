/*
 * Base for the formatting panels. It inflates the layout a subclass names through getLayoutId,
 * binds its views with ButterKnife, and releases those bindings in onDestroyView. It also builds
 * palette lists, finds the quote editor in the host window, adds load-more scroll listeners to
 * lists, and recolours a quote and its view. Scroll listeners are stored in pairs across
 * scrollViews and scrollListeners, so onDestroy can detach each one from the list it was added to.
 */
package com.cyrolia.spruchfeder.ui.format;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyrolia.spruchfeder.util.log.Logger;

import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.db.pojo.ColorHistory;
import com.cyrolia.spruchfeder.ui.ViewModelFragment;
import com.cyrolia.spruchfeder.ui.adapter.Refreshable;
import com.cyrolia.spruchfeder.util.TextStyles;
import com.cyrolia.spruchfeder.pojo.Modifyable;
import com.cyrolia.spruchfeder.pojo.ModifyableQuote;
import com.cyrolia.spruchfeder.widget.QuoteEditView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseStyleFragment extends ViewModelFragment {

    /**
     * Maps true to VISIBLE and false to GONE, so hidden views also give up their layout space. The
     * index argument is ignored.
     */
    public static final ButterKnife.Setter<View, Boolean> VISIBILITY_SETTER = (view, value, index) -> view.setVisibility(value ? View.VISIBLE : View.GONE);

    protected Unbinder unbinder;
    /**
     * Index-aligned with scrollListeners, so entry i of one belongs with entry i of the other.
     * Only addScrollListener appends to them, and onDestroy clears both.
     */
    List<RecyclerView> scrollViews = new ArrayList<>();
    List<RecyclerView.OnScrollListener> scrollListeners = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent passed, the root element's layout_ attributes from the XML are not
        // applied.
        View v = inflater.inflate(getLayoutId(), null);
        // onDestroyView releases these bindings through this unbinder, so it must be set before
        // the view is destroyed.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    protected ArrayList<Integer> buildColorList(List<Integer> colors) {
        // The order is white, black, the caller's colours, then every entry of the color_table
        // resource. For example, two history colours and a five-entry table give nine colours.
        // Duplicates are kept.
        ArrayList<Integer> colorList = new ArrayList<>();
        TypedArray typedArray = getResources().obtainTypedArray(R.array.color_table);
        colorList.add(Color.WHITE);
        colorList.add(Color.BLACK);
        if (colors != null && colors.size() > 0) {
            colorList.addAll(colors);
        }
        for (int i = 0 ; i < typedArray.length() ; i++) {
            // Black is the fallback for an index that has no value.
            colorList.add(typedArray.getColor(i, Color.BLACK));
        }
        // A TypedArray must be recycled once read and not used afterwards.
        typedArray.recycle();
        return colorList;
    }

    /**
     * The colours of the history rows, newest first as the rows come; a null history gives none.
     */
    protected static List<Integer> historyColors(List<ColorHistory> history) {
        List<Integer> colors = new ArrayList<>();
        if (history != null) {
            for (ColorHistory row : history) {
                colors.add(row.color);
            }
        }
        return colors;
    }

    protected QuoteEditView getQuoteEditView() {
        // The view is looked up in the whole activity window rather than in this fragment's
        // layout. The result is null when the fragment has no activity, the window is missing, or
        // no view carries that id.
        if (getActivity() != null && getActivity().getWindow() != null) {
            return getActivity().getWindow().getDecorView().findViewById(R.id.textInput);
        } else {
            return null;
        }
    }

    protected void addScrollListener(int maxItems, RecyclerView view, Refreshable loadMore) {
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The list must use a LinearLayoutManager; Class.cast throws ClassCastException
                // for any other type.
                LinearLayoutManager manager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = manager.getItemCount();
                // request more items once the last visible item is close to the end of the list
                if (totalItemCount >= maxItems && manager.findLastVisibleItemPosition()+2 >= totalItemCount) {
                    // Example: with maxItems 20, 20 items loaded and last visible position 18, 18
                    // + 2 >= 20, so loadMore runs. With fewer than maxItems items, nothing loads.
                    // It can run on every scroll event while the condition holds.
                    loadMore.loadMore();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        };
        // The pair is recorded so onDestroy can remove exactly this listener from this list.
        view.addOnScrollListener(scrollListener);
        scrollViews.add(view);
        scrollListeners.add(scrollListener);
    }

    @Override
    public void onDestroy() {
        // Removal uses the same index in both lists, which relies on addScrollListener appending
        // to them together.
        for (int i = 0 ; i < scrollViews.size() ; i++) {
            scrollViews.get(i).removeOnScrollListener(scrollListeners.get(i));
        }
        // Clearing drops the references to the lists and their listeners before the fragment is
        // destroyed.
        scrollViews.clear();
        scrollListeners.clear();
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected void applyTextColor(int color, View view, ModifyableQuote quote) {
        // The quote-wide colour is set first, then every word's own colour is overwritten, so
        // per-word colours are lost. Null words and words without a style are skipped.
        quote.style.textColor = color;
        for (int i = 0 ; i < quote.words.size() ; i++) {
            ModifyableQuote.SingleWord element = quote.words.get(i);
            if (element != null && element.style != null) {
                element.style.textColor = color;
            }
        }
        // A view that is not a TextView is left as it is; only the quote's data changes.
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            t.setTextColor(color);
            // The words are rendered again from the quote text and word list after the base colour
            // has been set.
            TextStyles.setSpannableText(t, quote.getText(), quote.words);
            Logger.log("update text: " + quote.getText());
        }
    }

    public interface ModifyableAction {
        boolean apply(View view, Modifyable modifyable);
    }

    /**
     * Callback that applyQuoteAction runs on a quote and its view. In StyleFragment, refresh
     * returns false, the click handlers return true, and the seek handler returns true only when
     * it commits a value.
     */
    public interface QuoteAction {
        boolean apply(View v, ModifyableQuote quote);
    }
}
