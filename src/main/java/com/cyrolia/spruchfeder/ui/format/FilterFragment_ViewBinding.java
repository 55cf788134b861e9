/*
 * Binds the slider, tab layout and label of a FilterFragment layout to its fields by id, and
 * clears them in unbind. A missing or mistyped view makes the constructor throw. A second unbind
 * throws because the target reference is already cleared.
 */
package com.cyrolia.spruchfeder.ui.format;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrolia.spruchfeder.R;

public class FilterFragment_ViewBinding implements Unbinder {
  private FilterFragment target;

  public FilterFragment_ViewBinding(FilterFragment target, View source) {
    this.target = target;

    target.seekFilter = Utils.findRequiredViewAsType(source, R.id.seekFilter, "field 'seekFilter'", SeekBar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.txtTabSelection = Utils.findRequiredViewAsType(source, R.id.txtTabSelection, "field 'txtTabSelection'", TextView.class);
  }

  @Override
  public void unbind() {
    FilterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before the fields is what makes a second call fail.
    this.target = null;

    target.seekFilter = null;
    target.tabLayout = null;
    target.txtTabSelection = null;
  }
}
