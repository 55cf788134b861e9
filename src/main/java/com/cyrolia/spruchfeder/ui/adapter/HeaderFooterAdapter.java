/*
 * Wraps another RecyclerView adapter and places an optional header view and an optional footer
 * view in front of its items, with the header first and the footer after it. A header or footer
 * counts only while its view exists and is VISIBLE, so getExtraCount, the position mapping and
 * getItemCount all follow the views' current visibility. Calls made to the wrapper are translated
 * and forwarded to the wrapped adapter. Change events from the wrapped adapter are shifted by the
 * extra count and sent on. View types 1 and 2 are reserved for the extras, and wrapped types are
 * moved out of their way.
 */
package com.cyrolia.spruchfeder.ui.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The cast lets holders be passed back to the wrapped adapter without knowing its own holder
     * type.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;
    private View headerView;
    private View footerView;
    /**
     * Posts full refreshes to the main looper after a visibility change.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private HeaderFooterAdapter(RecyclerView.Adapter<?> adapter) {
        wrappedAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>)adapter;
        // Each wrapped change is sent on at the wrapper's positions. Example: with header and
        // footer visible, a change to wrapped item 0 is reported at position 2.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                notifyItemRangeChanged(positionStart + getExtraCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                notifyItemRangeChanged(positionStart + getExtraCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                notifyItemRangeInserted(positionStart + getExtraCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                notifyItemRangeRemoved(positionStart + getExtraCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + getExtraCount(), toPosition + getExtraCount());
            }
        });
    }

    /**
     * This is the only way to build the wrapper. The data observer is registered on the wrapped
     * adapter at this point.
     */
    public static HeaderFooterAdapter wrap(RecyclerView.Adapter<?> adapter) {
        return new HeaderFooterAdapter(adapter);
    }

    /**
     * Setting a view does not notify the RecyclerView by itself. The view affects counts and
     * positions only while it is VISIBLE.
     */
    public HeaderFooterAdapter setHeader(View headerView) {
        this.headerView = headerView;
        return this;
    }

    public HeaderFooterAdapter setFooter(View footerView) {
        this.footerView = footerView;
        return this;
    }

    public HeaderFooterAdapter setHeaderVisible(boolean visible) {
        // Returns without change when there is no header view or it is already in the requested
        // state, so repeated calls post no extra refreshes.
        if (headerView == null || (headerView.getVisibility() == View.VISIBLE) == visible) {
            return this;
        }
        if (visible) {
            headerView.setVisibility(View.VISIBLE);
            // The visibility change alters hasHeader at once, so counts and positions shift
            // immediately. The full refresh runs later from the handler.
            handler.post(this::notifyDataSetChanged);

        } else {
            headerView.setVisibility(View.GONE);
            handler.post(this::notifyDataSetChanged);
        }
        return this;
    }

    /**
     * Follows the same rules as setHeaderVisible, applied to the footer.
     */
    public HeaderFooterAdapter setFooterVisible(boolean visible) {
        if (footerView == null || (footerView.getVisibility() == View.VISIBLE) == visible) {
            return this;
        }
        if (visible) {
            footerView.setVisibility(View.VISIBLE);
            handler.post(this::notifyDataSetChanged);

        } else {
            footerView.setVisibility(View.GONE);
            handler.post(this::notifyDataSetChanged);
        }
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 2 reuse the single header or footer view that was set, rather than inflating
        // a new one.
        switch (viewType) {
            case 1:
                return new ExtraViewHolder(headerView);
            case 2:
                return new ExtraViewHolder(footerView);
            default:
                // the wrapped adapter gets its own view type back (see getItemViewType)
                return wrappedAdapter.onCreateViewHolder(parent, viewType < 0 ? viewType : viewType - 3);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Header and footer need no binding, since their holders wrap the views the caller
        // supplied.
        if (!isHeaderPosition(position) && !isFooterPosition(position)) {
            wrappedAdapter.onBindViewHolder(holder, toWrappedPosition(position), payloads);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isHeaderPosition(position) && !isFooterPosition(position)) {
            wrappedAdapter.onBindViewHolder(holder, toWrappedPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return 1;
        }
        if (isFooterPosition(position)) {
            return 2;
        }
        // negative view types of the wrapped adapter stay as they are,
        // the others are shifted past the header and footer types
        int wrappedViewType = wrappedAdapter.getItemViewType(toWrappedPosition(position));
        // Worked numbers for the mapping: wrapped type 0 returns 3; wrapped type 5 returns 8.
        if (wrappedViewType < 0) {
            return wrappedViewType;
        }
        return 3 + wrappedViewType;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
        // The flag is also passed to the wrapped adapter, so its ids are used for forwarded
        // positions.
        wrappedAdapter.setHasStableIds(hasStableIds);
    }

    @Override
    public long getItemId(int position) {
        // Header and footer get the fixed ids 1 and 2. Every other position uses the wrapped
        // adapter's id.
        if (isHeaderPosition(position)) {
            return 1L;
        } else if (isFooterPosition(position)) {
            return 2L;
        } else {
            return wrappedAdapter.getItemId(toWrappedPosition(position));
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Lifecycle calls for header and footer holders are not forwarded, because the wrapped
        // adapter never created them.
        if (!(holder instanceof ExtraViewHolder)) {
            wrappedAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        // Extras fall back to the default RecyclerView handling.
        return !(holder instanceof ExtraViewHolder) ? wrappedAdapter.onFailedToRecycleView(holder) : super.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof ExtraViewHolder)) {
            wrappedAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof ExtraViewHolder)) {
            wrappedAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // Example: 10 wrapped items with only the header visible give 11.
        return wrappedAdapter.getItemCount() + getExtraCount();
    }


    private int getExtraCount() {
        return (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    /**
     * Both extras sit before the wrapped items, so each visible one shifts the index down by one.
     * With both visible, position 2 maps to wrapped 0.
     */
    private int toWrappedPosition(int position) {

        if (hasHeader()) {
            position = position - 1;
        }
        if (hasFooter()) {
            position = position - 1;
        }
        return position;
    }

    /**
     * Position 0 is the header only while the header is visible. Otherwise position 0 may be the
     * footer or a wrapped item.
     */
    private boolean isHeaderPosition(int position) {
        return (position == 0) && hasHeader();
    }

    private boolean isFooterPosition(int position) {
        // With both extras visible, the header is at 0, the footer at 1, and wrapped items start
        // at 2. Without the header, the footer is at 0.
        return (position == (hasHeader() ? 1 : 0)) && hasFooter();
    }

    /**
     * A GONE or INVISIBLE view counts as absent, so hiding it removes its row.
     */
    private boolean hasHeader() {
        return headerView != null && headerView.getVisibility() == View.VISIBLE;
    }

    private boolean hasFooter() {
        return footerView != null && footerView.getVisibility() == View.VISIBLE;
    }

    /**
     * Plain holder around a header or footer view. The instanceof checks above use this type to
     * tell extras apart from wrapped holders.
     */
    private static class ExtraViewHolder extends RecyclerView.ViewHolder {
        private ExtraViewHolder(View itemView) {
            super(itemView);
        }
    }
}
