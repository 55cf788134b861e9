/*
 * Walks through the font sheet. The list first holds one row per family name. Typing narrows it
 * and shows an error for an unknown name, and a tapped row sets both the stored font and the drawn
 * typeface. Radio states are checked with a filter that keeps both picked fonts on screen, and the
 * reopened sheet must list the two used fonts first, newest first. Finally the quote is edited and
 * insets mimic a soft keyboard. The selection menu's font item then opens the inline font
 * keyboard, whose pick styles only the selected word and which hides on IME Done.
 */
package com.cyrolia.spruchfeder.ui.format;

import android.graphics.Typeface;
import android.graphics.Insets;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.WindowInsets;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cyrolia.spruchfeder.AppDriver;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.activites.MainActivity;
import com.cyrolia.spruchfeder.ui.adapter.FontAdapter;
import com.cyrolia.spruchfeder.widget.QuoteEditView;
import com.cyrolia.spruchfeder.widget.QuoteTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontTabTest {

    @Test
    public void fontListFiltersAppliesAndKeepsHistory() {
        MainActivity activity = AppDriver.<MainActivity>launch().get();
        QuoteTextView quote = Quotes.add(activity, "Hello brave world");
        Quotes.tap(quote);
        Quotes.click(activity, R.id.txtFont);
        RecyclerView list = Quotes.sheet(activity).getView().findViewById(R.id.list);
        // With no history yet, the row count must equal the length of the family name array.
        int families = activity.getResources().getStringArray(R.array.family_names).length;
        assertEquals(families, list.getAdapter().getItemCount());

        TextView input = activity.findViewById(R.id.fontinput);
        TextInputLayout layout = activity.findViewById(R.id.fontinputlayout);
        input.setText("LOB");
        // The wait ends once the filtered adapter holds a single row, and only then is the error
        // text read.
        AppDriver.settleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Invalid font name", layout.getError().toString());
        input.setText("Lobster");
        AppDriver.settle();
        assertTrue(layout.getError() == null || layout.getError().length() == 0);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // Every font pick in this test waits until its row reports enabled before clicking it.
        AppDriver.settleUntil(() -> row.itemView.isEnabled());
        row.itemView.performClick();
        AppDriver.settle();
        assertEquals("Lobster", Quotes.stored(activity).style.textFont);
        // Comparing with the default typeface shows that the view really draws with a picked font.
        assertNotEquals(Typeface.DEFAULT, quote.getTypeface());
        // with a filter that keeps Lobster, picking Oswald unticks Lobster
        input.setText("l");
        AppDriver.settle();
        // row() only searches attached rows, so this filter must keep Lobster and Oswald on screen
        // together.
        assertTrue(row(list, "Lobster").radioButton.isChecked());
        RecyclerView.ViewHolder oswald = row(list, "Oswald");
        AppDriver.settleUntil(() -> oswald.itemView.isEnabled());
        oswald.itemView.performClick();
        AppDriver.settle();
        assertEquals("Oswald", Quotes.stored(activity).style.textFont);
        assertFalse(row(list, "Lobster").radioButton.isChecked());

        // the list opened again shows the history first
        activity.findViewById(R.id.navigation_style).performClick();
        AppDriver.settle();
        Quotes.click(activity, R.id.txtFont);
        RecyclerView again = Quotes.sheet(activity).getView().findViewById(R.id.list);
        // Two extra rows: the two fonts used above, added ahead of the families.
        assertEquals(families + 2, again.getAdapter().getItemCount());
        again.scrollToPosition(0);
        AppDriver.settle();
        assertEquals("Oswald", ((FontAdapter.FontViewHolder) again.findViewHolderForAdapterPosition(0)).boundFont);
        assertEquals("Lobster", ((FontAdapter.FontViewHolder) again.findViewHolderForAdapterPosition(1)).boundFont);

        // while the quote is edited, the selection menu's font item shows the font keyboard for the highlighted word
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        Quotes.tap(quote);
        // the soft keyboard takes the lower part of the window
        activity.findViewById(R.id.inset).dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(0, 0, 0, 400)).build());
        QuoteEditView edit = activity.findViewById(R.id.textInput);
        // Characters 6 to 11 of "Hello brave world" are "brave", the second word, which is why
        // words.get(1) is checked below.
        edit.setSelection(6, 11);
        // Calls the selection callback directly, with no action mode, and a menu item whose id is
        // the font navigation id.
        edit.getCustomSelectionActionModeCallback().onActionItemClicked(null, new RoboMenuItem(R.id.navigation_font));
        AppDriver.settle();
        FontFragment keyboard = (FontFragment) activity.getSupportFragmentManager().findFragmentById(R.id.font_fragment);
        assertTrue(keyboard.getView().isShown());
        RecyclerView keys = keyboard.getView().findViewById(R.id.list);
        // The font bound to position 3 is read before the click, so the stored word can be
        // compared with it.
        RecyclerView.ViewHolder key = keys.findViewHolderForAdapterPosition(3);
        AppDriver.settleUntil(() -> key.itemView.isEnabled());
        String font = ((FontAdapter.FontViewHolder) key).boundFont;
        key.itemView.performClick();
        AppDriver.settle();
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.settle();
        assertEquals(font, Quotes.stored(activity).words.get(1).style.textFont);
        // The first word keeps a null style, which shows that the pick stayed on the selected
        // word.
        assertEquals(null, Quotes.stored(activity).words.get(0).style);
        assertFalse(keyboard.getView().isShown());
    }

    /** The row that the list shows for the font. */
    private static FontAdapter.FontViewHolder row(RecyclerView list, String font) {
        // Only attached children are searched, so a font scrolled off screen ends in the
        // AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++) {
            FontAdapter.FontViewHolder row = (FontAdapter.FontViewHolder) list.getChildViewHolder(list.getChildAt(i));
            if (font.equals(row.boundFont)) return row;
        }
        throw new AssertionError(font + " is not shown");
    }
}
