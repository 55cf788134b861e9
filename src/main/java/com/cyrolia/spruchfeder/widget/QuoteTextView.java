/*
 * A placed quote drawn in three layers through one OutlinedTextDrawer: outline, text, then the
 * selection frame. It never consumes touches; onTouchEvent only hands them to the movement method
 * so the word spans can react, while the parent DragFrameLayout handles gestures. It keeps the
 * running TextColorAnimator and the last selected QuoteTextSpan for other code to read and set,
 * offers a hit test that honours rotation and scale, and opens a popup whose choices call the
 * parent.
 */
package com.cyrolia.spruchfeder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.PopupMenu;

import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.animation.TextColorAnimator;
import com.cyrolia.spruchfeder.util.OutlinedTextDrawer;
import com.cyrolia.spruchfeder.util.spans.QuoteTextSpan;

/**
 * A quote on the canvas. It draws the outline behind the text and the selection frame over it,
 * and remembers the word that was tapped last.
 */
public class QuoteTextView extends AppCompatTextView implements Selectify {

    private final OutlinedTextDrawer drawer = new OutlinedTextDrawer();
    /**
     * Reused by isPointInsideView, so a hit test allocates no matrix.
     */
    private final Matrix inverseMatrix = new Matrix();
    /**
     * Set from outside through setColorSpanUtil; stopAnimation cancels and clears it.
     */
    private TextColorAnimator colorSpanUtil;
    private QuoteTextSpan lastSelectedWord;

    public QuoteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawer.drawOutline(this, canvas);
        super.onDraw(canvas);
        // Drawn last so the frame lies over the outline and the text.
        drawer.drawSelection(getContext(), canvas);
    }

    /**
     * Draws the text only, for the outline pass of the drawer.
     */
    public void onDrawSuper(Canvas canvas) {
        // Skips drawOutline, so the drawer can draw the text without re-entering onDraw.
        super.onDraw(canvas);
    }

    /**
     * The parent DragFrameLayout takes every gesture (drag, taps, pinch) and hands the touches on
     * the selected quote to it, so they only go to the word spans here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The movement method needs spannable text and a Layout to find the offset under the
        // touch; before the first layout getLayout is null and the touch is skipped.
        if (getMovementMethod() != null && getText() instanceof Spannable && getLayout() != null) {
            getMovementMethod().onTouchEvent(this, (Spannable) getText(), event);
        }
        // Always false: this view never claims a touch, whatever the movement method did with it.
        return false;
    }

    public void setStrokeColor(int color) {
        drawer.setTextColor(color);
        invalidate();
    }

    public void setStrokeSize(int size) {
        drawer.setStrokeWidth(size);
        invalidate();
    }

    @Override
    public void setModifyable(boolean modifyable) {
        drawer.setEnabled(modifyable);
        invalidate();
    }

    public void stopAnimation() {
        if (colorSpanUtil != null) {
            // Cancelled and then dropped, so a second call does nothing more; clearAnimation also
            // stops any view Animation on this view.
            colorSpanUtil.cancel();
            colorSpanUtil = null;
        }
        clearAnimation();
    }

    public TextColorAnimator getColorSpanUtil() {
        return colorSpanUtil;
    }

    public void setColorSpanUtil(TextColorAnimator colorSpanUtil) {
        this.colorSpanUtil = colorSpanUtil;
    }

    public QuoteTextSpan getLastSelectedWord() {
        return lastSelectedWord;
    }

    public void setLastSelectedWord(QuoteTextSpan lastSelectedWord) {
        this.lastSelectedWord = lastSelectedWord;
    }

    /**
     * Hit test for a point in the parent's coordinates, taking the view's rotation and scale into
     * account.
     */
    public boolean isPointInsideView(float x, float y) {
        // Moves the point from parent coordinates to the view's untransformed top-left corner.
        float[] point = {x - getLeft(), y - getTop()};
        // getMatrix holds the view's rotation, scale and translation about its pivot, and mapping
        // through its inverse undoes them; for a 200×80 view scaled by 2 about its centre (100,
        // 40), local (0, 0) maps back to (50, 20), so a touch at the layout corner, which the
        // enlarged view covers, counts as inside.
        getMatrix().invert(inverseMatrix);
        inverseMatrix.mapPoints(point);
        // Half-open bounds: a point at x equal to the width is outside.
        return point[0] >= 0 && point[1] >= 0 && point[0] < getWidth() && point[1] < getHeight();
    }

    /**
     * Opens the quote menu at this view. Its actions go to the parent DragFrameLayout, which acts
     * on the selected quote.
     */
    public boolean showContextMenuForce(int x, int y) {
        // The parent must be a DragFrameLayout, or this cast throws ClassCastException.
        final DragFrameLayout layout = (DragFrameLayout) getParent();
        PopupMenu menu = new PopupMenu(getContext(), this);
        menu.inflate(R.menu.modifyable_context_quote);
        menu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.context_color:
                    // Colour, font and animation open the parent's editors; delete and both style
                    // actions pass this view, while duplicate and bring-to-front act on the
                    // parent's selection.
                    layout.showColorFragment();
                    return true;
                case R.id.context_font:
                    layout.showFontFragment();
                    return true;
                case R.id.context_animation:
                    layout.showAnimationFragment();
                    return true;
                case R.id.context_delete:
                    layout.deleteView(this);
                    return true;
                case R.id.context_duplicate:
                    layout.duplicateView();
                    return true;
                case R.id.context_to_front:
                    layout.bringModifyableToFront();
                    return true;
                case R.id.context_random_style:
                    layout.randomWordStyle(this);
                    return true;
                case R.id.context_reset_style:
                    layout.removeWordStyle(this);
                    return true;
            }
            // Unknown ids return false, so the menu treats them as not handled.
            return false;
        });
        menu.show();
        return true;
    }
}
