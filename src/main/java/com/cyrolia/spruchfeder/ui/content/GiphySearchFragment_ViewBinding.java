/*
 * Binds GiphySearchFragment's four view fields to views found by id in the inflated layout, and
 * sets them back to null on unbind. unbind may run only once per binding.
 */
package com.cyrolia.spruchfeder.ui.content;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.widget.FontInputEditView;

public class GiphySearchFragment_ViewBinding implements Unbinder {
  private GiphySearchFragment target;

  public GiphySearchFragment_ViewBinding(GiphySearchFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name goes into that error message.
    target.searchInputLayout = Utils.findRequiredViewAsType(source, R.id.fontinputlayout, "field 'searchInputLayout'", TextInputLayout.class);
    target.searchInput = Utils.findRequiredViewAsType(source, R.id.fontinput, "field 'searchInput'", FontInputEditView.class);
    target.stickerList = Utils.findRequiredViewAsType(source, R.id.list, "field 'stickerList'", RecyclerView.class);
    target.gifList = Utils.findRequiredViewAsType(source, R.id.list2, "field 'gifList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GiphySearchFragment target = this.target;
    // target doubles as the bound flag: a second unbind throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchInputLayout = null;
    target.searchInput = null;
    target.stickerList = null;
    target.gifList = null;
  }
}
