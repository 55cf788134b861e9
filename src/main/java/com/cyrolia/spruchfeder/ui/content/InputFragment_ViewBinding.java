/*
 * Binds InputFragment's list field and sends clicks on btnMore to onClick through a debouncing
 * listener, then undoes both on unbind. TrendingFragment_ViewBinding extends it and calls this
 * unbind after clearing its own field.
 */
package com.cyrolia.spruchfeder.ui.content;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrolia.spruchfeder.R;

public class InputFragment_ViewBinding implements Unbinder {
  private InputFragment target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View btnMore;

  public InputFragment_ViewBinding(final InputFragment target, View source) {
    this.target = target;

    View view;
    target.list = Utils.findRequiredViewAsType(source, R.id.giphyList, "field 'list'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnMore, "method 'onClick'");
    btnMore = view;
    // Butter Knife's debouncing listener ignores a click that arrives before the previous one has
    // been released, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    InputFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;

    // The listener is removed so the view no longer refers to the fragment.
    btnMore.setOnClickListener(null);
    btnMore = null;
  }
}
