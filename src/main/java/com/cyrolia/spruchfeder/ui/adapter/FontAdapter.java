/*
 * Shows a list of font names in a RecyclerView with one selectable row, and each row downloads and
 * previews its own typeface. Two lists are kept: allFonts, set once in the constructor, is what
 * the Filter searches, and displayedFonts is what the rows show. updateFonts replaces only the
 * displayed list and animates the change through DiffUtil. The selection is kept as both a name
 * and a displayed index, and selectFont notifies the old and new rows so that updateChecked
 * redraws their radio buttons. Each bind starts a font request through FontManager, and the
 * holder's boundFont lets the async callback ignore results meant for another font.
 */
package com.cyrolia.spruchfeder.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.provider.FontsContractCompat;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import timber.log.Timber;

import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.util.ObjectUtil;
import com.cyrolia.spruchfeder.fonts.FontManager;

import java.util.ArrayList;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> implements Filterable {

    /**
     * Source for filtering. updateFonts never changes it, so a filter always searches the list
     * given to the constructor.
     */
    private List<String> allFonts;
    /**
     * Rows currently shown. updateFonts keeps this list object and refills it in place.
     */
    private List<String> displayedFonts;
    /**
     * Index of selectedFont in displayedFonts, or NO_POSITION (-1) when nothing is selected or the
     * selected font is not displayed.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private String selectedFont;

    private final OnFontClickListener clickListener;

    public FontAdapter(List<String> fonts, OnFontClickListener clickListener){
        // Both lists are fresh copies, so later changes to the caller's list do not reach the
        // adapter. A null list gives an empty adapter.
        if (fonts != null) {//copy
            this.displayedFonts = new ArrayList<>(fonts);
            this.allFonts = new ArrayList<>(fonts);
        } else {
            this.displayedFonts = new ArrayList<>();
            this.allFonts = new ArrayList<>();
        }

        this.clickListener = clickListener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String> filteredFonts;
                // An empty query restores every font from allFonts. Otherwise matching is a
                // case-insensitive substring test: "ro" keeps "Roboto" and "Prompt" but drops
                // "Lato".
                if (constraint.length() == 0) {
                    filteredFonts = allFonts;
                } else {
                    filteredFonts = filterFonts(constraint.toString().toLowerCase());
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredFonts;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter publishes on the main thread, and the result goes through updateFonts, so
                // it is animated as a diff.
                updateFonts((List<String>) results.values);
            }
        };
    }

    /**
     * Lower-cases the text again so it can also be called directly with mixed case. It returns a
     * new list in allFonts order.
     */
    protected List<String> filterFonts(String text) {
        text = text.toLowerCase();
        List<String> filteredFonts = new ArrayList<>();
        for (String font : allFonts) {
            if (font.toLowerCase().contains(text)) {
                filteredFonts.add(font);
            }
        }
        return filteredFonts;
    }


    /** Replaces the displayed fonts and dispatches the calculated diff **/
    public void updateFonts(List<String> newFonts) {
        final List<String> fonts;
        if (newFonts == null) {
            fonts = new ArrayList<>();
        }  else {
            fonts = newFonts;
        }

        // The diff must be computed before displayedFonts is cleared, because the old side reads
        // getItemCount and getFontAt from that list.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override public int getOldListSize() { return getItemCount(); }
            @Override public int getNewListSize() { return fonts.size(); }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Rows match only by equal name. A name is also its own content, so the identity
                // check and the content check are the same test.
                String oldData = getFontAt(oldItemPosition);
                String newData = itemAt(newItemPosition);
                return oldData != null && newData != null && oldData.equals(newData);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                String oldData = getFontAt(oldItemPosition);
                String newData = itemAt(newItemPosition);
                return oldData != null && newData != null && oldData.equals(newData);
            }

            // Guards new-list lookups the way getFontAt guards the old list. It returns null, so
            // an index out of range never counts as a match.
            private String itemAt(int position) {
                if (position < 0 || position >= fonts.size()) {
                    return null;
                }
                return fonts.get(position);
            }
        });

        displayedFonts.clear();
        displayedFonts.addAll(fonts);
        // The index is looked up again in the new list (-1 when the selected font is filtered
        // out), so the next selection unticks the row that shows the selected font.
        selectedPosition = displayedFonts.indexOf(selectedFont);
        // The diff is dispatched after the swap, so rows rebound by it read the new names.
        result.dispatchUpdatesTo(this);
    }


    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        bindFont(holder, position);
    }

    @Override
    public void onViewRecycled(FontViewHolder holder) {
        recycleViewHolder(holder);
    }

    public FontViewHolder createItemView(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View itemView = inflater.inflate(R.layout.font_item, parent, false);

        // Return a new holder instance
        return new FontViewHolder(itemView);
    }

    /**
     * Called from onViewRecycled. The holder keeps its views but no longer counts as showing any
     * font.
     */
    public void recycleViewHolder(FontViewHolder holder)  {
        super.onViewRecycled(holder);
        // NOTE: recycle unbind prevents update progress from reaching UI
        holder.boundFont = null;
    }

    /**
     * Resets the row to a loading state before requesting the font: disabled, spinner shown, radio
     * hidden, default typeface, no error. A recycled holder may still show the previous row's
     * typeface or error.
     */
    public void bindFont(FontViewHolder holder, int position) {
        final String name = getFontAt(position);
        if (name != null) {
            holder.boundFont = name;
            // The listener fires only when the selection actually changes, because selectFont
            // returns -1 on a reselect. The position is the holder's current one.
            holder.itemView.setOnClickListener(v -> {
                if (selectFont(name) >= 0 && clickListener != null) {
                    clickListener.onFontClick(name, holder.getAdapterPosition());
                }
            });
            updateChecked(holder, name);
            // The row stays unclickable until onTypefaceRetrieved enables it. A failed request
            // leaves it disabled, with the radio hidden and the error shown.
            holder.itemView.setEnabled(false);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.radioButton.setVisibility(View.GONE);
            holder.nameView.setError(null);
            holder.nameView.setTypeface(null);
            try {
                holder.nameView.setText(name);
            } catch  (Exception e) {
                e.printStackTrace();
                Timber.e(e);
            }

            FontsContractCompat.FontRequestCallback callback = new FontsContractCompat.FontRequestCallback() {
                @Override
                public void onTypefaceRetrieved(Typeface typeface) {
                    // name is the font this callback was created for. If the holder was recycled
                    // (boundFont null) or rebound to another font, the result is dropped.
                    if (!ObjectUtil.equalsSafe(name, holder.boundFont)) return;
                    holder.itemView.setEnabled(true);
                    holder.radioButton.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.nameView.setTypeface(typeface);
                }
                @Override
                public void onTypefaceRequestFailed(int reason) {
                    if (!ObjectUtil.equalsSafe(name, holder.boundFont)) return;
                    Timber.w("onTypefaceRequestFailed: " + name + " reason: " + reason);
                    holder.nameView.setError("Download failed: " + reason);
                    holder.nameView.setTypeface(null);
                    holder.progressBar.setVisibility(View.GONE);
                }
            };

            FontManager.getInstance().requestFont(name, callback);
        } else {
            holder.nameView.setText("Not found");
            holder.nameView.setError("Not found");
        }
    }

    private void updateChecked(FontViewHolder holder, String name) {
        // The radio is checked only when this row's name equals selectedFont. selectedFont is null
        // until the first selection.
        holder.radioButton.setChecked(ObjectUtil.equalsSafe(name, selectedFont));
    }

    private String getFontAt(int position) {
        if (position < 0 || position >= displayedFonts.size()) {
            return null;
        }
        return displayedFonts.get(position);
    }

    @Override
    public int getItemCount() {
        if (displayedFonts == null) {
            return 0;
        } else {
            return displayedFonts.size();
        }
    }

    /**
     * Set current by font name
     * @param fontName font name for setting current
     * @return  position of new font
     */
    public int selectFont(String fontName) {
        // indexOf matches exactly, so a font that is not displayed, or is displayed with different
        // case, gives -1.
        final int position = displayedFonts.indexOf(fontName);
        Timber.d("setCurrentFont to: " + fontName +
                            " position: " + position +
                            " reselected: " + (position == selectedPosition) +
                            " currentFont: " + selectedFont +
                            " currentId: " + selectedPosition);
        // Example: with the font at 3 selected, choosing the font at 5 stores it, refreshes rows 3
        // and 5, and returns 5. Choosing the font at 3 again returns -1 and notifies nothing.
        if (position != selectedPosition) {
            selectedFont = fontName;
            int previousId = selectedPosition;
            if (previousId != RecyclerView.NO_POSITION) {
                notifyItemChanged(previousId);
            }
            selectedPosition = position;
            notifyItemChanged(position);
            return position;
        } else {
            return -1;
        }
    }

    /**
     * Holds one row's views plus the font name it was last bound to. The async font callbacks
     * compare against that name.
     */
    public static class FontViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView nameView;
        public RadioButton radioButton;
        public ProgressBar progressBar;
        public String boundFont;

        public FontViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.font);
            this.progressBar =  itemView.findViewById(R.id.progress_bar);
            this.radioButton = itemView.findViewById(R.id.btnRadio);
        }
    }

    /**
     * Receives the chosen font name and the row's adapter position. It is called only when a click
     * changes the selection.
     */
    public interface OnFontClickListener {
        void onFontClick(String font, int position);
    }


}
