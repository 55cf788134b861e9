/*
 * A Fresco drawee placed as an image item on the canvas: onDraw paints the image and then the
 * drawer's selection frame, setModifyable switches that frame on or off and redraws, and
 * showContextMenuForce opens a popup whose choices call the parent DragFrameLayout.
 */
package com.cyrolia.spruchfeder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.PopupMenu;

import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.util.OutlinedTextDrawer;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * An image on the canvas. It draws the selection frame over the image.
 */
public class ModifyableImageView extends SimpleDraweeView implements Selectify {

    private final OutlinedTextDrawer drawer = new OutlinedTextDrawer();

    public ModifyableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super so the frame lies over the image.
        drawer.drawSelection(getContext(), canvas);
    }

    @Override
    public void setModifyable(boolean modifyable) {
        drawer.setEnabled(modifyable);
        // Redraws at once so the frame appears or disappears without waiting for another change.
        invalidate();
    }

    /**
     * Opens the image menu at this view. Its actions go to the parent DragFrameLayout, which acts
     * on the selected image.
     */
    public boolean showContextMenuForce(int x, int y) {
        // The parent must be a DragFrameLayout; any other parent makes this cast throw
        // ClassCastException.
        final DragFrameLayout layout = (DragFrameLayout) getParent();
        PopupMenu menu = new PopupMenu(getContext(), this);
        menu.inflate(R.menu.modifyable_context_image);
        menu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.context_delete:
                    // Delete and use-as-background pass this view; duplicate and bring-to-front
                    // act on the layout's current selection.
                    layout.deleteView(this);
                    return true;
                case R.id.context_duplicate:
                    layout.duplicateView();
                    return true;
                case R.id.context_to_front:
                    layout.bringModifyableToFront();
                    return true;
                case R.id.context_use_as_background:
                    layout.useAsImage(this);
                    return true;
            }
            // Unknown ids return false, so the menu treats them as not handled.
            return false;
        });
        menu.show();
        // Always true once the menu is shown.
        return true;
    }
}
