/*
 * Lists color swatches as round buttons, each tinted with its integer color, and can mark one
 * selected color with a check icon. Each holder paints its swatch on bind and forwards taps to the
 * item listener. The check mark is drawn only after setShowSelection(true), and setSelectedColor
 * redraws every row only in that mode.
 */
package com.cyrolia.spruchfeder.ui.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.cyrolia.spruchfeder.R;

import java.util.List;

public class ColorAdapter extends ItemListAdapter<Integer, ColorAdapter.ViewHolder> {

  private int selectedColor;
  private boolean showSelection;

  public ColorAdapter(List<Integer> items, ItemListAdapter.ItemActionListener<Integer> itemActionListener) {
    super(items, itemActionListener);
    // Black counts as selected until setSelectedColor or a tap changes it.
    selectedColor = Color.BLACK;
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.color_item, parent, false);

    return new ViewHolder(itemView);
  }

  /**
   * Does not redraw by itself; rows pick up the new mode on their next bind.
   */
  public void setShowSelection(boolean showSelection) {
    this.showSelection = showSelection;
  }

  public void setSelectedColor(int selectedColor) {
    this.selectedColor = selectedColor;
    if (showSelection) {
      notifyDataSetChanged();
    }
  }

  public class ViewHolder extends ItemViewHolder<Integer> {
    @BindView(R.id.color) public FloatingActionButton color;

    public ViewHolder(View itemView) {
      super(itemView);
    }

    @Override public void bind(Integer item, int position) {
      super.bind(item, position);
      color.setBackgroundColor(item);
      color.setRippleColor(item);
      color.setBackgroundTintList(ColorStateList.valueOf(item));
      if (showSelection) {
        // selectedColor is an int, so the Integer item is unboxed and compared by value; for
        // example, 0xFF000000 matches the default black.
        if (selectedColor == item) {
          color.setImageDrawable(
              ContextCompat.getDrawable(color.getContext(), R.drawable.ic_check_circle_black_24dp));
        } else {
          // Removes the check, so a recycled row that showed it for another color doesn't keep it.
          color.setImageDrawable(null);
        }
      }

      color.setOnClickListener(v -> {
        if (itemActionListener != null) {
          itemActionListener.onItemClick(item, position);
        }
        // Only records the tapped color; check marks follow it when rows are bound again.
        selectedColor = item;
      });
    }
  }
}
