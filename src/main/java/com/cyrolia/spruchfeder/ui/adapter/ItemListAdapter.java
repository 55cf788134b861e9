/*
 * Holds its own copy of a list of items for a RecyclerView and replaces it through DiffUtil, so
 * only the changed rows are notified. Subclasses supply view holders of type A, whose bind method
 * receives each item and its position. Positions outside the list yield null and are not bound.
 * The action listener is stored for subclasses and is not called here.
 */
package com.cyrolia.spruchfeder.ui.adapter;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListAdapter<T, A extends ItemListAdapter.ItemViewHolder> extends RecyclerView.Adapter {
    protected List<T> items;
    protected final ItemActionListener<T> itemActionListener;

    public static class ItemViewHolder<T> extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Binds the holder's annotated view fields to views inside itemView.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Does nothing by default; subclasses fill their views here.
         */
        public void bind(final T item, int index) {
        }
    }

    public interface ItemActionListener<T> {
        void onItemLongClick(T item, int index);

        void onItemClick(T item, int index);
    }

    /**
     * A null list starts the adapter empty; otherwise the items are copied, so later changes to
     * the caller's list have no effect here.
     */
    public ItemListAdapter(List<T> items, ItemActionListener<T> listener) {
        if (items != null) {
            this.items = new ArrayList<>(items);
        } else {
            this.items = new ArrayList<>();
        }
        this.itemActionListener = listener;
    }

    public void updateItems(List<T> items) {
        if (items == null) {
            items = new ArrayList<T>();
        }
        final List<T> newItems = items;

        // The diff is computed while this.items still holds the old list, because the callback
        // reads old items through getItem and getItemCount; clearing first would make the old size
        // zero.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {

            @Override
            public int getOldListSize() {
                return getItemCount();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                T oldItem = getItem(oldItemPosition);
                T newItem = newItemAt(newItemPosition);
                // Identity and content both use equals, so an item whose equals result changes is
                // reported as a removal plus an insertion, not as a change.
                return oldItem != null && newItem != null && oldItem.equals(newItem);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                T oldItem = getItem(oldItemPosition);
                T newItem = newItemAt(newItemPosition);
                return oldItem != null && newItem != null && oldItem.equals(newItem);
            }

            private T newItemAt(int index) {
                if (index >= 0 && index < newItems.size()) {
                    return newItems.get(index);
                }
                return null;
            }
        });
        this.items.clear();
        this.items.addAll(items);
        result.dispatchUpdatesTo(this);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Relies on the subclass's onCreateViewHolder returning holders of type A; any other
        // holder causes a ClassCastException.
        @SuppressWarnings("unchecked")
        A vh = (A) holder;
        bindItem(vh, position);
    }

    public void bindItem(final A holder, int position) {
        T item = getItem(position);
        if (item != null) {
            holder.bind(item, position);
        }
    }

    /**
     * Returns null for an index outside the list instead of throwing.
     */
    private T getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }
}
