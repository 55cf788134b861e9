/*
 * Shows an editable list of Modifyable objects, both quotes and images, and gives each kind its
 * own layout through getItemViewType and onCreateViewHolder. Each item binds its own view. Items
 * that have no position yet are passed to the select listener when they are bound. updateItems
 * replaces the list through a DiffUtil diff that matches items by id and compares their content
 * with equals.
 */
package com.cyrolia.spruchfeder.ui.adapter;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import timber.log.Timber;

import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.util.ObjectUtil;
import com.cyrolia.spruchfeder.pojo.Modifyable;
import com.cyrolia.spruchfeder.pojo.ModifyableImage;
import com.cyrolia.spruchfeder.pojo.ModifyableQuote;

import java.util.ArrayList;
import java.util.List;

public class ModifyableAdapter extends RecyclerView.Adapter {

    private Modifyable.SelectObjectListener selectListener;
    private List<Modifyable> items;

    /**
     * item is the object last bound to this holder, or null when binding found no item at that
     * position.
     */
    public static class ModifyableViewHolder extends RecyclerView.ViewHolder {
        public Modifyable item;

        public ModifyableViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Indices outside the list are ignored without any notification.
     */
    public void removeAt(int index) {
        if (items != null) {
            if (index >= 0 && index < items.size()) {
                items.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    /**
     * Takes a quote list but stores it as Modifyable, so images can come in later through
     * updateItems; a null list starts empty, and a given list is copied.
     */
    public ModifyableAdapter(List<ModifyableQuote> items, Modifyable.SelectObjectListener listener) {
        if (items != null) {
            this.items = new ArrayList<>(items);
        } else {
            this.items = new ArrayList<>();
        }
        this.selectListener = listener;
    }

    public void updateItems(List<Modifyable> items) {
        if (items == null) {
            items = new ArrayList<Modifyable>();
        }
        // Items are matched by id, so an item whose id stays the same while its content changes
        // gives a change notification. For example, old [quote 1, image 2] and new [image 2,
        // edited quote 1] give a move plus a change.
        Timber.d("Update Edit list: " + items.size());
        final List<Modifyable> newItems = items;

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
                Modifyable oldItem = getModifyable(oldItemPosition);
                Modifyable newItem = newModifyableAt(newItemPosition);
                return oldItem != null && newItem != null &&
                        ObjectUtil.equalsSafe(oldItem.id, newItem.id);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                Modifyable oldItem = getModifyable(oldItemPosition);
                Modifyable newItem = newModifyableAt(newItemPosition);
                return oldItem != null && newItem != null && oldItem.equals(newItem);
            }

            private Modifyable newModifyableAt(int index) {
                if (index >= 0 && index < newItems.size()) {
                    return newItems.get(index);
                }
                return null;
            }
        });
        // The old list must still be in place while the diff above is calculated, since the
        // callback reads it through getModifyable.
        this.items.clear();
        this.items.addAll(items);
        result.dispatchUpdatesTo(this);
    }

    @Override
    public ModifyableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ModifyableViewHolder viewHolder;
        // View types 0 and 1 match the values getItemViewType returns for quotes and images.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.edit_item, parent, false);
            viewHolder = new ModifyableViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.edit_image_item, parent, false);
            viewHolder = new ModifyableViewHolder(view);
        } else {
            viewHolder = null;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        bindItem((ModifyableViewHolder) vh, position);
    }

    public void bindItem(final ModifyableViewHolder holder, int position) {
        holder.item = getModifyable(position);
        if (holder.item != null) {
            holder.item.bindView(holder.itemView);
            // Only items whose position is still null are passed to select; items that already
            // have one are only rendered.
            if (selectListener != null && holder.item.position == null) {
                selectListener.select(holder.itemView, holder.item);
            }
        } else {
            Timber.w("cannot bind view modifyable is null");
        }
    }

    @Override
    public int getItemViewType(int position) {
        Modifyable o = getModifyable(position);
        if (o != null) {
            // Quotes are checked first. For an item of neither class, or a position outside the
            // list, the base class's view type is used.
            if (o instanceof ModifyableQuote) {
                return 0;
            } else if (o instanceof ModifyableImage) {
                return 1;
            }
        }
        return super.getItemViewType(position);
    }

    private Modifyable getModifyable(int index) {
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

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<Modifyable> getItems() {
        return items;
    }

    /**
     * After clear, bindItem no longer calls select because the listener is null.
     */
    public void clear() {
        selectListener = null;
        items.clear();
    }
}
