/*
 * Adds the adView binding on top of InputFragment's bindings. The super constructor binds the list
 * and button first; unbind clears adView, then lets the base clear its field and listener.
 */
package com.cyrolia.spruchfeder.ui.content;

import android.view.View;

import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.cyrolia.spruchfeder.R;

public class TrendingFragment_ViewBinding extends InputFragment_ViewBinding {
  private TrendingFragment target;

  public TrendingFragment_ViewBinding(TrendingFragment target, View source) {
    super(target, source);
    this.target = target;

    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
  }

  @Override
  public void unbind() {
    TrendingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adView = null;

    // Runs after this class's own check, so a second unbind throws here before reaching the base.
    super.unbind();
  }
}
