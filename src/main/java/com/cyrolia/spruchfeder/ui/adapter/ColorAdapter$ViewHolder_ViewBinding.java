/*
 * Connects a ColorAdapter.ViewHolder to its inflated row. The constructor finds the view with id
 * color and stores it in the holder's color field, and unbind clears both that field and the
 * stored target.
 */
package com.cyrolia.spruchfeder.ui.adapter;

import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrolia.spruchfeder.R;

public class ColorAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ColorAdapter.ViewHolder target;

  public ColorAdapter$ViewHolder_ViewBinding(ColorAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if the row lacks that view or the
    // view has another type.
    target.color = Utils.findRequiredViewAsType(source, R.id.color, "field 'color'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    ColorAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.color = null;
  }
}
