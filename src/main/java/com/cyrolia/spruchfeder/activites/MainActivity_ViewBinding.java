/*
 * Binds MainActivity's view fields to views found under a source view and wires their click and
 * long-click handlers; unbind reverses this. The constructor looks up each required id and casts
 * it where a specific type is needed. It keeps the views that carry listeners in its own fields so
 * unbind can detach them, and it collects four views into the pipViews list. Calling unbind a
 * second time throws.
 */
package com.cyrolia.spruchfeder.activites;

import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrolia.spruchfeder.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * This field and the two below are kept only so unbind can remove the listeners set on them.
   */
  private View navigationSheetView;

  private View fabView;

  private View revealLayoutView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error raised when the id is missing or the
    // view is not of the given class.
    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", BottomNavigationView.class);
    view = Utils.findRequiredView(source, R.id.navigationSheet, "field 'bottomSheetFrameLayout' and method 'navigationSheetClick'");
    target.bottomSheetFrameLayout = view;
    navigationSheetView = view;
    // A debouncing listener ignores a click that arrives before the previous one has been handled,
    // which stops rapid repeat taps from firing the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navigationSheetClick();
      }
    });
    target.coordinator = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinator'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab', method 'fabOnClick', and method 'fabOnLongClick'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fabOnClick(v);
      }
    });
    // The long-click result is returned unchanged, so fabOnLongClick decides whether the press is
    // consumed; when it returns true, no plain click follows.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.fabOnLongClick(v);
      }
    });
    target.progress_text = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progress_text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reveal_layout, "field 'reveal_layout' and method 'reveal_layoutOnClick'");
    target.reveal_layout = Utils.castView(view, R.id.reveal_layout, "field 'reveal_layout'", RelativeLayout.class);
    revealLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reveal_layoutOnClick(v);
      }
    });
    target.inset = Utils.findRequiredView(source, R.id.inset, "field 'inset'");
    target.progress_image = Utils.findRequiredViewAsType(source, R.id.progress_image, "field 'progress_image'", ImageView.class);
    target.transition_image = Utils.findRequiredView(source, R.id.transition_image, "field 'transition_image'");
    // The fab, navigation and navigationSheet views are looked up again so the same views also sit
    // in pipViews, with containerBottom as the fourth entry.
    target.pipViews = Utils.listOf(Utils.findRequiredView(source, R.id.fab, "field 'pipViews'"), Utils.findRequiredView(source, R.id.navigation, "field 'pipViews'"), Utils.findRequiredView(source, R.id.navigationSheet, "field 'pipViews'"), Utils.findRequiredView(source, R.id.containerBottom, "field 'pipViews'"));
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target first means a second unbind throws here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigation = null;
    target.bottomSheetFrameLayout = null;
    target.coordinator = null;
    target.fab = null;
    target.progress_text = null;
    target.reveal_layout = null;
    target.inset = null;
    target.progress_image = null;
    target.transition_image = null;
    target.pipViews = null;

    // Removing the listeners stops the detached views from calling back into the activity.
    navigationSheetView.setOnClickListener(null);
    navigationSheetView = null;
    fabView.setOnClickListener(null);
    fabView.setOnLongClickListener(null);
    fabView = null;
    revealLayoutView.setOnClickListener(null);
    revealLayoutView = null;
  }
}
