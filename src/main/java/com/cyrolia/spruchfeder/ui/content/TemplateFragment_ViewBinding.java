/*
 * Binds TemplateFragment's two lists and connects btnMore to onClick and btnHistoryMore to
 * btnHistoryMoreOnClick, each through a debouncing listener. unbind clears the fields, removes
 * both listeners, and a second call throws.
 */
package com.cyrolia.spruchfeder.ui.content;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrolia.spruchfeder.R;

public class TemplateFragment_ViewBinding implements Unbinder {
  private TemplateFragment target;

  /**
   * Both button views are kept so unbind can detach their listeners.
   */
  private View btnMore;

  private View btnHistoryMore;

  public TemplateFragment_ViewBinding(final TemplateFragment target, View source) {
    this.target = target;

    View view;
    // Throws if either list id is missing or the view is not a RecyclerView.
    target.templateList = Utils.findRequiredViewAsType(source, R.id.templateList, "field 'templateList'", RecyclerView.class);
    target.historyList = Utils.findRequiredViewAsType(source, R.id.historyList, "field 'historyList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnMore, "method 'onClick'");
    btnMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    // The quoted method name only appears in the error thrown when the view is missing.
    view = Utils.findRequiredView(source, R.id.btnHistoryMore, "method 'btnHistoryMoreOnClick'");
    btnHistoryMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnHistoryMoreOnClick();
      }
    });
  }

  @Override
  public void unbind() {
    TemplateFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.templateList = null;
    target.historyList = null;

    btnMore.setOnClickListener(null);
    btnMore = null;
    btnHistoryMore.setOnClickListener(null);
    btnHistoryMore = null;
  }
}
