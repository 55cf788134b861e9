/*
 * The drag is fed by the nested scrolling of a child: scroll the child could not use reaches
 * dragScale through onNestedScroll, and scroll back towards rest is taken in onNestedPreScroll
 * before the child sees it. dragScale adds each step to totalDrag, fixes the direction on the
 * first step, turns the total into a damped translation and reports it to the callbacks.
 * onStopNestedScroll then either calls onDragDismissed on every listener or resets the drag and
 * brings the content back. totalDrag, draggingDown and draggingUp are shared by these methods and
 * are cleared together.
 */
package com.cyrolia.spruchfeder.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cyrolia.spruchfeder.util.ColorUtils;
import com.cyrolia.spruchfeder.util.FeatureFlags;
import com.cyrolia.spruchfeder.util.InterpolatorCache;
import com.cyrolia.spruchfeder.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets its content be dragged up or down through the nested scrolls of a scrolling child. The
 * content follows the drag with growing resistance; when the drag ends past the dismiss distance
 * the listeners are told to dismiss, otherwise the content settles back.
 */
public class ElasticDragDismissFrameLayout extends FrameLayout {

    /**
     * Converted to pixels in the constructor; at density 2 this becomes 224 px.
     */
    private static final float DRAG_DISMISS_DISTANCE_DP = 112;
    /**
     * Share of the raw drag that the content follows at the dismiss distance.
     */
    private static final float DRAG_ELASTICITY = 0.8f;

    private final float dragDismissDistance;
    /**
     * Raw scroll in pixels summed since the content left rest: negative while dragged down,
     * positive while dragged up.
     */
    private float totalDrag;
    /**
     * At most one of the two flags is true; it is set on the first scroll of a drag and cleared
     * when the content returns to rest.
     */
    private boolean draggingDown;
    private boolean draggingUp;
    /**
     * Action of the last event seen by onInterceptTouchEvent, read when a nested scroll stops.
     */
    private int lastActionEvent;
    private final List<ElasticDragDismissCallback> callbacks = new ArrayList<>();

    public ElasticDragDismissFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragDismissDistance = DRAG_DISMISS_DISTANCE_DP * getResources().getDisplayMetrics().density;
    }

    public static abstract class ElasticDragDismissCallback {

        /**
         * @param elasticOffsetPixels the content's translation, positive when dragged down
         * @param rawOffset           the drag's share of the dismiss distance, 0 to 1
         */
        public void onDrag(float elasticOffsetPixels, float rawOffset) {
        }

        public void onDragDismissed() {
        }
    }

    public void addListener(ElasticDragDismissCallback listener) {
        callbacks.add(listener);
    }

    public void removeListener(ElasticDragDismissCallback listener) {
        callbacks.remove(listener);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Only vertical nested scrolls are joined; for horizontal ones the other nested callbacks
        // do not come here.
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // A drag that turns back towards the rest position is taken here before the child scrolls.
        if (draggingDown && dy > 0 || draggingUp && dy < 0) {
            dragScale(dy);
            // Claiming all of dy leaves nothing for the child, so the list stays still while the
            // content moves back.
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Only what the child could not scroll arrives here; pulling down at the top of a list
        // gives a negative dyUnconsumed, which starts a drag down, and 0 is ignored by dragScale.
        dragScale(dyUnconsumed);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        lastActionEvent = ev.getAction();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
        // Compared in raw pixels: with a 224 px distance a totalDrag of -230 dismisses, although
        // the content itself moved much less. On this path the drag state and the translation are
        // left as they are.
        if (Math.abs(totalDrag) >= dragDismissDistance) {
            // Iterates over a copy, so a listener may remove itself or others in onDragDismissed
            // without breaking the loop.
            for (ElasticDragDismissCallback callback : new ArrayList<>(callbacks)) {
                callback.onDragDismissed();
            }
        } else {
            if (lastActionEvent == MotionEvent.ACTION_DOWN) {
                // A new gesture stops the previous one: no animation then.
                setTranslationY(0f);
            } else {
                // Animates back over 200 ms; setListener(null) drops any listener left on the
                // view's shared animator by earlier animations.
                animate().translationY(0f).setDuration(200L)
                        .setInterpolator(InterpolatorCache.getInterpolator(getContext()))
                        .setListener(null).start();
            }
            totalDrag = 0;
            draggingDown = draggingUp = false;
            // Tells the listeners the content is at rest, which SystemChromeFader uses to give
            // both bars their full alpha again.
            dispatchDragCallback(0f, 0f);
        }
    }

    private void dragScale(int scroll) {
        // A zero step leaves the state and the listeners untouched.
        if (scroll == 0) {
            return;
        }
        totalDrag += scroll;

        // The direction is kept until the content is back at its rest position.
        if (scroll < 0 && !draggingUp && !draggingDown) {
            draggingDown = true;
        } else if (scroll > 0 && !draggingDown && !draggingUp) {
            draggingUp = true;
        }

        // 0 at rest and 1 at the dismiss distance, growing ever slower.
        float dragFraction = (float) Math.log10(1 + (Math.abs(totalDrag) / dragDismissDistance));
        // With a 224 px distance and totalDrag -224, dragFraction is log10(2) ≈ 0.301 and dragTo ≈
        // 0.301 × 224 × 0.8 ≈ 54 px; the fraction reaches 1 only when the drag is nine times the
        // distance.
        float dragTo = dragFraction * dragDismissDistance * DRAG_ELASTICITY;
        if (draggingUp) {
            // A drag up moves the content up, so the translation turns negative.
            dragTo *= -1;
        }
        setTranslationY(dragTo);

        // Dragged back past the rest position: the child gets the scrolls again.
        if ((draggingDown && totalDrag >= 0) || (draggingUp && totalDrag <= 0)) {
            // Crossing back past rest snaps the content to 0 and ends the drag, so the next scroll
            // may start a drag in either direction.
            totalDrag = dragTo = 0;
            draggingDown = draggingUp = false;
            setTranslationY(0f);
        }
        // rawOffset is the linear share capped at 1: totalDrag -112 with a 224 px distance gives
        // 0.5, and -500 gives 1.
        dispatchDragCallback(dragTo, Math.min(1f, Math.abs(totalDrag) / dragDismissDistance));
    }

    private void dispatchDragCallback(float elasticOffsetPixels, float rawOffset) {
        // Iterates the live list, so onDrag must not add or remove listeners.
        for (ElasticDragDismissCallback callback : callbacks) {
            callback.onDrag(elasticOffsetPixels, rawOffset);
        }
    }

    /**
     * Fades the status bar while the content is dragged down and the navigation bar (when it is at
     * the bottom) while it is dragged up.
     */
    public static class SystemChromeFader extends ElasticDragDismissCallback {

        private final Activity activity;
        /**
         * The bars' alphas at construction, the full values to fade from and to restore; they stay
         * 0 when the flag is off, and onDrag then returns at once.
         */
        private int statusBarAlpha;
        private int navBarAlpha;
        private final boolean fadeNavBar;

        public SystemChromeFader(Activity activity) {
            this.activity = activity;
            if (FeatureFlags.isModernUiSupported()) {
                statusBarAlpha = Color.alpha(activity.getWindow().getStatusBarColor());
                navBarAlpha = Color.alpha(activity.getWindow().getNavigationBarColor());
            }
            // isTablet answers whether the navigation bar is at the bottom.
            fadeNavBar = ViewUtils.isTablet(activity);
        }

        @Override
        public void onDrag(float elasticOffsetPixels, float rawOffset) {
            if (!FeatureFlags.isModernUiSupported()) {
                return;
            }
            // Dragged down: the status bar alpha falls linearly with rawOffset, so alpha 255 at
            // rawOffset 0.4 becomes 153.
            if (elasticOffsetPixels > 0) {
                activity.getWindow().setStatusBarColor(ColorUtils.withAlpha(
                        activity.getWindow().getStatusBarColor(), (int) ((1f - rawOffset) * statusBarAlpha)));
            } else if (elasticOffsetPixels == 0) {
                // An offset of exactly 0 arrives only with the reset to rest, so both bars get
                // their full alpha back.
                activity.getWindow().setStatusBarColor(ColorUtils.withAlpha(
                        activity.getWindow().getStatusBarColor(), statusBarAlpha));
                activity.getWindow().setNavigationBarColor(ColorUtils.withAlpha(
                        activity.getWindow().getNavigationBarColor(), navBarAlpha));
            } else if (fadeNavBar) {
                activity.getWindow().setNavigationBarColor(ColorUtils.withAlpha(
                        activity.getWindow().getNavigationBarColor(), (int) ((1f - rawOffset) * navBarAlpha)));
            }
        }
    }
}
