/*
 * Connects a GiphyAdapter.ViewHolder to its row layout. The constructor stores the
 * SimpleDraweeView with id image in the holder's image field; unbind nulls that field and the
 * target, and a repeated unbind throws.
 */
package com.cyrolia.spruchfeder.ui.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrolia.spruchfeder.R;

public class GiphyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GiphyAdapter.ViewHolder target;

  public GiphyAdapter$ViewHolder_ViewBinding(GiphyAdapter.ViewHolder target, View source) {
    this.target = target;

    // Fails, naming field 'image', when the layout has no such view or it is not a
    // SimpleDraweeView.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    GiphyAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
  }
}
