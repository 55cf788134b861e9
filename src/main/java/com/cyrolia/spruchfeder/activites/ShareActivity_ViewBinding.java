/*
 * Connects ShareActivity's view fields to views found under a source view and routes button clicks
 * to its handler methods; unbind clears all of it. Twelve fields are plain lookups. The four
 * buttons (delete, download, publish and share) are also kept in this class's own fields so their
 * listeners can be removed later. The publish button has both a click handler and a long-click
 * handler.
 */
package com.cyrolia.spruchfeder.activites;

import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.widget.ElasticDragDismissFrameLayout;

public class ShareActivity_ViewBinding implements Unbinder {
  private ShareActivity target;

  /**
   * These four views exist only so unbind can detach the listeners set on them.
   */
  private View btnDeleteView;

  private View btnDownloadView;

  private View btnPublishView;

  private View btnShareView;

  public ShareActivity_ViewBinding(final ShareActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, with the quoted description, if the id is missing or its view is not of
    // the given class, so a mismatched layout shows up as soon as the activity binds.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
    target.app_bar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'app_bar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.navigationSheetLayout = Utils.findRequiredViewAsType(source, R.id.navigationSheet, "field 'navigationSheetLayout'", ConstraintLayout.class);
    // Field names and ids differ here: space is bound to R.id.subtitle and resolution to
    // R.id.size.
    target.space = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'space'", TextView.class);
    target.resolution = Utils.findRequiredViewAsType(source, R.id.size, "field 'resolution'", TextView.class);
    target.mimetype = Utils.findRequiredViewAsType(source, R.id.mimetype, "field 'mimetype'", ImageView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.listtitle = Utils.findRequiredViewAsType(source, R.id.listtitle, "field 'listtitle'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.placeSnackBar = Utils.findRequiredView(source, R.id.placeSnackBar, "field 'placeSnackBar'");
    target.draggableFrame = Utils.findRequiredViewAsType(source, R.id.draggable_frame, "field 'draggableFrame'", ElasticDragDismissFrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btnDelete, "field 'btnDelete' and method 'btnDelete'");
    // castView checks the view already found against Button; the uncast view is the one kept for
    // listener removal.
    target.btnDelete = Utils.castView(view, R.id.btnDelete, "field 'btnDelete'", Button.class);
    btnDeleteView = view;
    // The debouncing listener ignores a click that comes before the previous one has been handled,
    // so a quick double tap does not run btnDelete twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnDelete(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDownload, "field 'btnDownload' and method 'btnDownload'");
    target.btnDownload = Utils.castView(view, R.id.btnDownload, "field 'btnDownload'", Button.class);
    btnDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnDownload(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPublish, "field 'btnPublish', method 'btnPublish', and method 'btnPublishLogout'");
    target.btnPublish = Utils.castView(view, R.id.btnPublish, "field 'btnPublish'", Button.class);
    btnPublishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnPublish();
      }
    });
    // A long press calls btnPublishLogout and returns its result; returning true consumes the
    // press, so the plain publish click does not also fire.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.btnPublishLogout();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShare, "field 'btnShare' and method 'btnShare'");
    target.btnShare = Utils.castView(view, R.id.btnShare, "field 'btnShare'", Button.class);
    btnShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnShare(v);
      }
    });
  }

  @Override
  public void unbind() {
    ShareActivity target = this.target;
    // A null target means unbind already ran, and this check makes a second call fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.app_bar = null;
    target.toolbar = null;
    target.navigationSheetLayout = null;
    target.space = null;
    target.resolution = null;
    target.mimetype = null;
    target.list = null;
    target.listtitle = null;
    target.title = null;
    target.placeSnackBar = null;
    target.draggableFrame = null;
    target.btnDelete = null;
    target.btnDownload = null;
    target.btnPublish = null;
    target.btnShare = null;

    // Listeners are removed through the saved views because the target's button fields were
    // already set to null above.
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    btnDownloadView.setOnClickListener(null);
    btnDownloadView = null;
    btnPublishView.setOnClickListener(null);
    // Publish is the only view with a long-click listener, so it alone needs both listeners
    // cleared.
    btnPublishView.setOnLongClickListener(null);
    btnPublishView = null;
    btnShareView.setOnClickListener(null);
    btnShareView = null;
  }
}
