/*
 * Connects a SessionAdapter.ViewHolder to its inflated layout. The constructor puts the
 * SimpleDraweeView found under id image into the holder's image field; unbind sets that field and
 * the target to null and throws if called twice.
 */
package com.cyrolia.spruchfeder.ui.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrolia.spruchfeder.R;

public class SessionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SessionAdapter.ViewHolder target;

  public SessionAdapter$ViewHolder_ViewBinding(SessionAdapter.ViewHolder target, View source) {
    this.target = target;

    // Fails, naming field 'image', when the layout has no matching SimpleDraweeView.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    SessionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
  }
}
