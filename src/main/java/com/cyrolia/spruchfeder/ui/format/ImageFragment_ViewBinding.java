/*
 * Binds ImageFragment's imageList, gradientList and itemsList to the RecyclerViews with the same
 * ids in the inflated layout, throwing if one is missing or is not a RecyclerView; unbind clears
 * those three fields.
 */
package com.cyrolia.spruchfeder.ui.format;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrolia.spruchfeder.R;

public class ImageFragment_ViewBinding implements Unbinder {
    private ImageFragment target;

    public ImageFragment_ViewBinding(ImageFragment target, View source) {
        this.target = target;

        target.imageList = Utils.findRequiredViewAsType(source, R.id.imageList, "field 'imageList'", RecyclerView.class);
        target.gradientList = Utils.findRequiredViewAsType(source, R.id.gradientList, "field 'gradientList'", RecyclerView.class);
        target.itemsList = Utils.findRequiredViewAsType(source, R.id.itemsList, "field 'itemsList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ImageFragment target = this.target;
        // target is nulled before the fields are, so a second unbind throws instead of running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageList = null;
        target.gradientList = null;
        target.itemsList = null;
    }
}
