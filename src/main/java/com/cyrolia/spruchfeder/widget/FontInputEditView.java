/*
 * Calls the listener when Back is released before the input method takes the key, then passes the
 * key on to the normal handling.
 */
package com.cyrolia.spruchfeder.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * A search field that reports when Back closes its keyboard.
 */
public class FontInputEditView extends AppCompatAutoCompleteTextView {

    private QuoteEditView.OnKeyboardClosedListener onKeyboardClosedListener;

    public FontInputEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardClosedListener(QuoteEditView.OnKeyboardClosedListener listener) {
        onKeyboardClosedListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP counts, so one press reports once although Back arrives as a down and an
        // up event; without a listener nothing is reported.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onKeyboardClosedListener != null) {
            onKeyboardClosedListener.onKeyboardClosed();
        }
        // Returns super's answer, so this view never consumes Back itself.
        return super.onKeyPreIme(keyCode, event);
    }
}
