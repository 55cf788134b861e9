/*
 * Checks the colour keyboard shown beside the quote editor. A key tapped while a new quote is
 * written becomes the quote's text colour, and the picked colour then appears in the keyboard's
 * history. A key tapped with a word highlighted colours only that word. Keys are read and tapped
 * through key() and colour(), which wait until the keyboard's RecyclerView has bound the wanted
 * position.
 */
package com.cyrolia.spruchfeder.ui.format;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;

import com.cyrolia.spruchfeder.AppDriver;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.activites.MainActivity;
import com.cyrolia.spruchfeder.ui.adapter.ColorAdapter;
import com.cyrolia.spruchfeder.widget.QuoteEditView;
import com.cyrolia.spruchfeder.widget.QuoteTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.cyrolia.spruchfeder.widget")
public class ColorKeyboardTest {

    private MainActivity activity;

    @Test
    public void colourKeyboardColoursTheNewQuoteAndHighlightedWords() {
        activity = AppDriver.<MainActivity>launch().get();
        activity.findViewById(R.id.navigation_style).performClick();
        AppDriver.settle();
        Quotes.click(activity, R.id.btnAddText);
        Fragment keyboard = activity.getSupportFragmentManager().findFragmentById(R.id.color_keyboard_fragment);
        assertTrue(keyboard.getView().isShown());
        QuoteEditView input = activity.findViewById(R.id.textInput);
        // Key 6 sets the input's text colour before any text exists, so the whole new quote takes
        // it.
        int green = key(keyboard, 6);
        assertEquals(green, input.getCurrentTextColor());
        input.setText("Hello brave world");
        AppDriver.settle();
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.settle();
        // The keyboard hides once editing ends.
        assertFalse(keyboard.getView().isShown());
        assertEquals(green, Quotes.stored(activity).style.textColor);

        // editing the quote again: the picked colour is in the keyboard's history, after white and black
        QuoteTextView quote = AppDriver.find(activity.findViewById(R.id.dragLayout), QuoteTextView.class);
        Quotes.tap(quote);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Quotes.tap(quote);
        assertTrue(keyboard.getView().isShown());
        // Characters 6 to 11 are "brave", the second word.
        input.setSelection(6, 11);
        // Position 2 holds the colour picked before, after white and black.
        assertEquals(green, colour(keyboard, 2));
        int blue = key(keyboard, 9);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.settle();
        // Only words.get(1), "brave", takes the blue; "Hello" keeps a null style and the quote as
        // a whole stays green.
        assertEquals(blue, Quotes.stored(activity).words.get(1).style.textColor);
        assertNull(Quotes.stored(activity).words.get(0).style);
        assertEquals(green, Quotes.stored(activity).style.textColor);
        // More than ten blue pixels in the drawn quote show that the span is rendered.
        assertTrue(Quotes.count(quote, blue) > 10);
    }

    /** Taps the colour at that place of the keyboard and returns it. */
    private static int key(Fragment keyboard, int position) {
        // The colour is read before the tap, so the returned value is what the key showed when it
        // was tapped.
        int color = colour(keyboard, position);
        ((ColorAdapter.ViewHolder) list(keyboard).findViewHolderForAdapterPosition(position)).color.performClick();
        AppDriver.settle();
        return color;
    }

    private static int colour(Fragment keyboard, int position) {
        RecyclerView list = list(keyboard);
        // Waits until the position is bound, since its holder is null until then.
        AppDriver.settleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((ColorAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position)).color.getBackgroundTintList().getDefaultColor();
    }

    private static RecyclerView list(Fragment keyboard) {
        // The keyboard fragment's root view is the RecyclerView itself.
        return (RecyclerView) keyboard.getView();
    }
}
