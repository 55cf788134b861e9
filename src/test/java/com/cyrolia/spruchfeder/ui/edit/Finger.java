// Test helper: touches on a view as a finger makes them (events with the clock's times, pointers by id), with the
// main looper run between events as on a device, so GestureDetector's and ViewDragHelper's timings hold. Test classes
// that use it instrument the widget package (@Config instrumentedPackages), so that DragFrameLayout's
// System.currentTimeMillis() reads Robolectric's clock too.
package com.cyrolia.spruchfeder.ui.edit;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.cyrolia.spruchfeder.AppDriver;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.widget.QuoteEditView;

import java.time.Duration;

import org.robolectric.shadows.ShadowChoreographer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Holds only static helpers. downTime is shared between calls, so a gesture's events must come in
 * order and start with ACTION_DOWN.
 */
final class Finger {
    /**
     * Time of the last ACTION_DOWN. Every later event carries it until the next down.
     */
    private static long downTime;

    private Finger() {
    }

    /** Lets the given time pass on the main looper. */
    static void pass(long ms) {
        // frames wait for the clock as on a device, so running the looper lets no more time pass than given
        ShadowChoreographer.setPaused(true);
        // idleFor moves the clock forward by exactly ms and runs what falls due in that time.
        // pass(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        ShadowChoreographer.setPaused(false);
    }

    /** One event; points holds x, y of each finger, the action's finger last for pointer down and up. */
    static void touch(View view, int action, float... points) {
        // Two values per finger. With an odd number of values, the last one is dropped.
        int count = points.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the order of points, so the first finger is always id 0.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[2 * i];
            coords[i].y = points[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // The acting finger is the last one, so its index, count - 1, goes into the
            // pointer-index bits. With two fingers, ACTION_POINTER_DOWN becomes
            // ACTION_POINTER_DOWN | 1 << 8.
            action |= (count - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        // The event time is the current uptime. Precision is 1 on both axes, and meta state,
        // buttons, device, edge flags, source and flags are all 0.
        MotionEvent event = MotionEvent.obtain(downTime, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled right after dispatch, so receiving views must not keep it.
        event.recycle();
        // Runs what the event posted to the main looper without moving the clock.
        pass(0);

    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // 50 ms between down and up stays well under the long-press timeout, so the gesture reads
        // as a tap.
        pass(50);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    static void doubleTap(View view, float x, float y) {
        tap(view, x, y);
        // The second down comes 100 ms after the first up, inside the usual double-tap window and
        // after its minimum gap.
        pass(100);
        tap(view, x, y);
    }

    /** Writes a quote: a double tap on the canvas at x, y, the text typed, IME Done. */
    static void write(Activity activity, float x, float y, String text) {
        doubleTap(activity.findViewById(R.id.dragLayout), x, y);
        AppDriver.settle();
        QuoteEditView input = activity.findViewById(R.id.textInput);
        // commitText goes through the view's input connection as a keyboard would, and the
        // position argument 1 puts the cursor after the text.
        input.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
        AppDriver.settle();
        // Done ends the edit. Each step settles because the canvas and the input react through the
        // main looper.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.settle();
    }

    /** One finger from one point to another in steps. */
    static void drag(View view, float x, float y, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves, 16 ms apart, each a tenth further along. For example, from x 0 to 100 the
        // moves land at 10, 20 and so on up to 100, so the last move already reaches the target
        // before the up.
        for (int i = 1; i <= 10; i++) {
            pass(16);
            touch(view, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 10, y + (toY - y) * i / 10);
        }
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }
}
