/*
 * An editable field for the quote being edited, filled by the ModifyableQuote that bindView
 * receives and drawn with an OutlinedTextDrawer that paints the outline before the text. The
 * stroke setters change the drawer and redraw, and refreshSpans re-sets every QuoteTextSpan so
 * changed word styles show. A Back release before the input method and every selection change are
 * passed to listeners that may be unset.
 */
package com.cyrolia.spruchfeder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.cyrolia.spruchfeder.pojo.ModifyableQuote;
import com.cyrolia.spruchfeder.util.OutlinedTextDrawer;
import com.cyrolia.spruchfeder.util.spans.QuoteTextSpan;

/**
 * The text field of the quote being edited, drawn with the quote's style and outline.
 */
public class QuoteEditView extends AppCompatEditText {

    /**
     * Shared with FontInputEditView; called when Back is released before the input method handles
     * it.
     */
    public interface OnKeyboardClosedListener {
        void onKeyboardClosed();
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selStart, int selEnd);
    }

    private final OutlinedTextDrawer drawer = new OutlinedTextDrawer();
    private ModifyableQuote quote;
    private OnKeyboardClosedListener onKeyboardClosedListener;
    private OnSelectionChangedListener onSelectionChangedListener;

    public QuoteEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Outline first, so the text drawn by super lies on top of it.
        drawer.drawOutline(this, canvas);
        super.onDraw(canvas);
    }

    /**
     * Draws the text only, for the outline pass of the drawer.
     */
    public void onDrawSuper(Canvas canvas) {
        // Goes straight to the TextView drawing and skips drawOutline; the drawer calling onDraw
        // instead would enter drawOutline again and recurse.
        super.onDraw(canvas);
    }

    public void setStrokeColor(int color) {
        drawer.setTextColor(color);
        invalidate();
    }

    public void setStrokeSize(int size) {
        // The size becomes the drawer's stroke width, and invalidate makes the new outline show.
        drawer.setStrokeWidth(size);
        invalidate();
    }

    /**
     * Shows the quote's text with its word spans and style.
     */
    public void setQuote(ModifyableQuote quote) {
        // Stored before bindView, so getQuote already returns the new quote while it binds; quote
        // must not be null, since bindView is called on it.
        this.quote = quote;
        quote.bindView(this);
    }

    public ModifyableQuote getQuote() {
        return quote;
    }

    /**
     * Sets every word span again after its style changed, so the words are drawn anew.
     */
    public void refreshSpans() {
        Editable text = getText();
        for (QuoteTextSpan span : text.getSpans(0, text.length(), QuoteTextSpan.class)) {
            // Setting a span that is already in the text at its own range and flags leaves it in
            // place but reports a change, so the words are laid out and drawn again.
            text.setSpan(span, text.getSpanStart(span), text.getSpanEnd(span), text.getSpanFlags(span));
        }
    }

    public void setOnKeyboardClosedListener(OnKeyboardClosedListener listener) {
        onKeyboardClosedListener = listener;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        onSelectionChangedListener = listener;
    }

    /**
     * Back while the keyboard is open closes the keyboard.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onKeyboardClosedListener != null) {
            onKeyboardClosedListener.onKeyboardClosed();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // super runs first so the view's own handling is done before the listener sees the new
        // range.
        super.onSelectionChanged(selStart, selEnd);
        if (onSelectionChangedListener != null) {
            onSelectionChangedListener.onSelectionChanged(selStart, selEnd);
        }
    }
}
