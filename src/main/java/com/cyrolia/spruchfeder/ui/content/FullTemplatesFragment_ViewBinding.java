/*
 * Looks up the fragment's RecyclerView and TabLayout in the given view and assigns them to its
 * fields, throwing if either required view is missing or of another type. unbind clears both
 * fields and the stored target.
 */
package com.cyrolia.spruchfeder.ui.content;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrolia.spruchfeder.R;

public class FullTemplatesFragment_ViewBinding implements Unbinder {
  private FullTemplatesFragment target;

  public FullTemplatesFragment_ViewBinding(FullTemplatesFragment target, View source) {
    this.target = target;

    target.templateList = Utils.findRequiredViewAsType(source, R.id.templateList, "field 'templateList'", RecyclerView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    FullTemplatesFragment target = this.target;
    // A second unbind throws, since the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.templateList = null;
    target.tabLayout = null;
  }
}
