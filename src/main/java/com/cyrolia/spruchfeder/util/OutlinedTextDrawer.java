/*
 * Draws an outline stroke under the text of a QuoteTextView or QuoteEditView, plus an
 * accent-coloured selection rectangle inside the canvas clip. The outline pass switches the view's
 * paint to stroke style in the configured colour and width, draws through the view's onDrawSuper,
 * then restores the paint and text colour. It runs on the main thread: a call from another thread
 * posts the work there and blocks until it finishes. Selection drawing happens only while enabled,
 * with its paint built lazily from resources on first use.
 */
package com.cyrolia.spruchfeder.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.widget.TextView;

import com.cyrolia.spruchfeder.AppExecutors;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.widget.QuoteEditView;
import com.cyrolia.spruchfeder.widget.QuoteTextView;

import timber.log.Timber;

public class OutlinedTextDrawer {

    /**
     * Zero or negative disables the outline pass.
     */
    private float strokeWidth;

    private boolean enabled;

    /**
     * Outline colour; the default 0 is fully transparent.
     */
    private int textColor = 0;

    private float selectionSize;

    private Paint selectionPaint;

    /**
     * Scratch copy of the view's paint, used to restore it after the stroke pass.
     */
    private TextPaint textPaint = new TextPaint();

    public void drawOutline(TextView textView, Canvas canvas) {
        if (strokeWidth > 0) {
            drawOutlineSafely(textView, canvas);
        }
    }

    @SuppressLint("WrongCall")
    private void drawOutlineSafely(TextView textView, Canvas canvas) {
        // myLooper() is null on a thread without a looper, which also takes the cross-thread
        // branch.
        Object monitor = Looper.myLooper();
        if (monitor == Looper.getMainLooper()) {
            try {
                drawStrokedText(textView, canvas);
            } catch (Exception e) {
                Timber.e(e);
            }
        } else {
            // The calling thread object is the lock. The posted task sets done and notifies under
            // that lock, and the caller waits in a loop on done, so a notify that comes before the
            // wait is not lost. done is an array because the lambda can only capture effectively
            // final locals.
            Thread thread = Thread.currentThread();
            monitor = thread;
            final boolean[] done = {false};
            new AppExecutors.MainThreadExecutor().execute(() -> {
                try {
                    drawStrokedText(textView, canvas);
                } catch (Exception e) {
                    Timber.e(e);
                }
                // Drawing errors are caught above, so the notify still runs after a failed draw.
                synchronized (thread) {
                    try {
                        done[0] = true;
                        thread.notify();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            synchronized (monitor) {
                try {
                    // drawing may already be finished before this thread starts waiting
                    while (!done[0]) {
                        monitor.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Order matters: the view's paint is copied before it is changed and restored after drawing.
     * For a view that is neither QuoteTextView nor QuoteEditView the paint changes and is restored
     * without anything being drawn.
     */
    private void drawStrokedText(TextView textView, Canvas canvas) {
        canvas.save();
        DrawFilter filter = canvas.getDrawFilter();
        textPaint.set(textView.getPaint());
        // This local shadows the field and keeps the view's own colour for restoring.
        int textColor = textView.getCurrentTextColor();
        textView.setTextColor(this.textColor);
        textView.getPaint().setStrokeCap(Paint.Cap.ROUND);
        textView.getPaint().setStrokeJoin(Paint.Join.ROUND);
        textView.getPaint().setStyle(Paint.Style.STROKE);
        textView.getPaint().setStrokeWidth(strokeWidth);
        // The first argument clears no flags and the second sets anti-alias, dither, subpixel and
        // linear text on every paint used during the stroke pass.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG));
        if (textView instanceof QuoteTextView) {
            ((QuoteTextView) textView).onDrawSuper(canvas);
        } else if (textView instanceof QuoteEditView) {
            ((QuoteEditView) textView).onDrawSuper(canvas);
        }
        // The paint is restored from the copy before the colour, so the restored paint ends with
        // the view's original colour.
        textView.getPaint().set(textPaint);
        textView.setTextColor(textColor);
        canvas.setDrawFilter(filter);
        canvas.restore();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void drawSelection(Context context, Canvas canvas) {
        if (isEnabled()) {
            canvas.save();
            if (selectionPaint == null) {
                selectionSize = context.getResources().getDimension(R.dimen.edit_selection_size);
                selectionPaint = new Paint();
                selectionPaint.setColor(ContextCompat.getColor(context, R.color.accentColor));
                selectionPaint.setStyle(Paint.Style.STROKE);
                selectionPaint.setStrokeCap(Paint.Cap.ROUND);
                selectionPaint.setStrokeJoin(Paint.Join.ROUND);
                selectionPaint.setStrokeWidth(selectionSize);
            }
            final Rect r = canvas.getClipBounds();
            // Insets by half the stroke width so the stroke, centred on the edge, stays inside the
            // clip. For example a size of 6 insets 3 on each side, and 5.5 truncates to 5, which
            // insets 2.
            r.inset(((int) selectionSize) / 2, ((int) selectionSize) / 2);
            canvas.drawRect(r, selectionPaint);
            canvas.restore();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
