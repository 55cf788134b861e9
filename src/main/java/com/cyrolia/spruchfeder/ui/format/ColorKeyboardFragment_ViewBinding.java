/*
 * Binds the colour table list of a ColorKeyboardFragment layout to its field and clears it again
 * in unbind; a second unbind throws.
 */
package com.cyrolia.spruchfeder.ui.format;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrolia.spruchfeder.R;

public class ColorKeyboardFragment_ViewBinding implements Unbinder {
  private ColorKeyboardFragment target;

  public ColorKeyboardFragment_ViewBinding(ColorKeyboardFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view is not a RecyclerView.
    target.colorTableList = Utils.findRequiredViewAsType(source, R.id.colorTableList, "field 'colorTableList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ColorKeyboardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorTableList = null;
  }
}
