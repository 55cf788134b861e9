/*
 * Wraps ScaleGestureDetector so that listeners receive this wrapper and read the X and Y spans
 * separately. Every touch event goes through onTouchEvent to the platform detector, and the inner
 * listener relays begin, scale and end unchanged. onTouchEvent also sends an extra end for a
 * two-finger touch that never began a pinch, so onScaleEnd can arrive without an onScaleBegin
 * before it.
 */
package com.cyrolia.spruchfeder.util.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch detection over ScaleGestureDetector that reports the current spans of the pointers.
 */
public class ScaleDetector {

    public interface ScaleListener {
        boolean onScale(ScaleDetector detector);

        boolean onScaleBegin(ScaleDetector detector);

        void onScaleEnd(ScaleDetector detector);
    }

    private final ScaleGestureDetector detector;
    private final ScaleListener listener;

    public ScaleDetector(Context context, ScaleListener listener) {
        this.listener = listener;
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                return listener.onScale(ScaleDetector.this);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                return listener.onScaleBegin(ScaleDetector.this);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
                listener.onScaleEnd(ScaleDetector.this);
            }
        });
        // Scaling is a two finger gesture only. A double tap opens the quote editor, and the start
        // spans are taken when the second finger goes down.
        detector.setQuickScaleEnabled(false);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // A two finger gesture that never became a pinch (a twist) ends like one when the second
        // finger goes up; a pinch in progress is ended by the detector itself.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2 && !detector.isInProgress()) {
            listener.onScaleEnd(this);
        }
        return detector.onTouchEvent(event);
    }

    public float getSpanX() {
        // The span is the distance between the pointers along x for the event being processed;
        // getSpanY gives the same along y.
        return detector.getCurrentSpanX();
    }

    public float getSpanY() {
        return detector.getCurrentSpanY();
    }
}
