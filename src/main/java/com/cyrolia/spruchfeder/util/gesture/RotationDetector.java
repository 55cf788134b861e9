/*
 * Turns raw touch events into a rotation angle for a two-finger twist. A gesture starts only on
 * the pointer-down that makes exactly two pointers, which fixes the two tracked pointer ids and
 * the start angle. Moves then report the angle of the line between those two pointers relative to
 * the start. Lifting either tracked pointer, or the end of the whole gesture, stops tracking until
 * a new two-pointer start. The listener is called synchronously from onTouchEvent and reads the
 * state through isStarting and getRotationDegrees.
 */
package com.cyrolia.spruchfeder.util.gesture;

import android.view.MotionEvent;

/**
 * Tracks the angle of the line between the first two pointers. The start is reported when the
 * second pointer goes down, with isStarting() true and 0 degrees.
 */
public class RotationDetector {

    public interface RotationListener {
        void onRotationChanged(RotationDetector detector);
    }

    private static final int INVALID_POINTER_ID = -1;

    private final RotationListener listener;
    private int firstPointerId = INVALID_POINTER_ID;
    private int secondPointerId = INVALID_POINTER_ID;
    private double startAngle;
    private float rotationDegrees;
    private boolean starting;

    public RotationDetector(RotationListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A third finger going down does not restart the gesture. If a tracked finger then
                // lifts and two stay down, tracking stops with no new start, because no
                // two-pointer down event follows.
                if (event.getPointerCount() == 2) {
                    firstPointerId = event.getPointerId(0);
                    secondPointerId = event.getPointerId(1);
                    startAngle = angle(event, 0, 1);
                    rotationDegrees = 0;
                    starting = true;
                    listener.onRotationChanged(this);
                    // starting is true only during this one callback, so a listener can tell the
                    // start apart from a move.
                    starting = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Checking the second id alone is enough, because both ids are always set and
                // cleared together.
                if (secondPointerId != INVALID_POINTER_ID) {
                    int first = event.findPointerIndex(firstPointerId);
                    int second = event.findPointerIndex(secondPointerId);
                    // findPointerIndex returns -1 for a pointer that is not in this event, and
                    // such a move is skipped.
                    if (first >= 0 && second >= 0) {
                        // Positive when the line turns anticlockwise on screen, within -180 to 180.
                        float degrees = (float) Math.toDegrees(startAngle - angle(event, first, second));
                        // Example: a start angle of 170 degrees and a current angle of -170 give a
                        // raw difference of 340, which wraps to -20.
                        if (degrees > 180) {
                            degrees -= 360;
                        } else if (degrees < -180) {
                            degrees += 360;
                        }
                        rotationDegrees = degrees;
                        listener.onRotationChanged(this);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int pointerId = event.getPointerId(event.getActionIndex());
                if (pointerId == firstPointerId || pointerId == secondPointerId) {
                    firstPointerId = secondPointerId = INVALID_POINTER_ID;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                firstPointerId = secondPointerId = INVALID_POINTER_ID;
                break;
        }
        // Returns true for every event, whatever its action.
        return true;
    }

    private static double angle(MotionEvent event, int firstIndex, int secondIndex) {
        // atan2 works in screen coordinates, where y grows downwards, and gives radians in
        // -pi..pi.
        return Math.atan2(event.getY(secondIndex) - event.getY(firstIndex), event.getX(secondIndex) - event.getX(firstIndex));
    }

    public boolean isStarting() {
        return starting;
    }

    /**
     * The angle turned since the start of the gesture.
     */
    public float getRotationDegrees() {
        return rotationDegrees;
    }
}
