/*
 * Connects a ShareHistoryAdapter.ViewHolder to its row. The constructor finds the ImageView with
 * id image and stores it in the holder's image field; unbind clears the field and the target, and
 * a repeated call throws.
 */
package com.cyrolia.spruchfeder.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrolia.spruchfeder.R;

public class ShareHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ShareHistoryAdapter.ViewHolder target;

  public ShareHistoryAdapter$ViewHolder_ViewBinding(ShareHistoryAdapter.ViewHolder target, View source) {
    this.target = target;

    // Fails, naming field 'image', when no ImageView with that id is in the row.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    ShareHistoryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
  }
}
