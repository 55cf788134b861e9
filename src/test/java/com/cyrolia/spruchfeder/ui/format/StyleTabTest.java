/*
 * Exercises the style tab on one added quote. Each control is checked both in the stored quote and
 * in the drawn QuoteTextView. The typeface button cycles through bold, italic, underline and
 * strike-through. On the way, the first word is stepped back to normal through the selection menu,
 * and its span's paint is read. Another button cycles capitals and small caps, one sets right
 * gravity, and drags set line spacing, letter spacing, shadow and outline. Each colour button must
 * open a ColorFragment of the expected type before the style tab is shown again.
 */
package com.cyrolia.spruchfeder.ui.format;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.Menu;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupMenu;
import android.widget.SeekBar;

import com.cyrolia.spruchfeder.AppDriver;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.activites.MainActivity;
import com.cyrolia.spruchfeder.pojo.ModifyableQuote;
import com.cyrolia.spruchfeder.pojo.Style;
import com.cyrolia.spruchfeder.util.spans.QuoteTextSpan;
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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.cyrolia.spruchfeder.widget")
public class StyleTabTest {

    private MainActivity activity;

    @Test
    public void styleTabRestylesTheSelectedQuote() {
        activity = AppDriver.<MainActivity>launch().get();
        Quotes.tap(Quotes.add(activity, "Hello brave world"));
        // Tapping the new quote selects it and puts the style fragment in the sheet.
        assertTrue(Quotes.sheet(activity) instanceof StyleFragment);

        Quotes.click(activity, R.id.btnAlignLeft);
        assertEquals(Style.TYPEFACE.BOLD, Quotes.stored(activity).style.typeface);
        assertTrue(view().getTypeface().isBold());
        // a word of the bold quote stepped on to normal in the selection menu is drawn normal
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Quotes.tap(view());
        QuoteEditView input = activity.findViewById(R.id.textInput);
        // Characters 0 to 5 are "Hello", the first word, which matches words.get(0) below.
        input.setSelection(0, 5);
        // A PopupMenu supplies a real Menu for onCreateActionMode to fill, so the text style item
        // can be found by id.
        Menu menu = new PopupMenu(activity, input).getMenu();
        input.getCustomSelectionActionModeCallback().onCreateActionMode(null, menu);
        // Four clicks on the style item step the word's typeface around the menu's cycle, and the
        // assertions expect NORMAL after the fourth.
        for (int step = 0; step < 4; step++) {
            input.getCustomSelectionActionModeCallback().onActionItemClicked(null, menu.findItem(R.id.context_text_style));
        }
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.settle();
        assertEquals(Style.TYPEFACE.NORMAL, Quotes.stored(activity).words.get(0).style.typeface);
        // Copies the view's paint and lets the word's span update it, which gives the paint that
        // the word is drawn with.
        TextPaint word = new TextPaint(view().getPaint());
        ((Spanned) view().getText()).getSpans(0, 1, QuoteTextSpan.class)[0].updateDrawState(word);
        assertFalse(word.getTypeface().isBold());
        // The button keeps cycling the whole quote's typeface: italic next, then underline, then
        // strike-through.
        Quotes.click(activity, R.id.btnAlignLeft);
        assertTrue(view().getTypeface().isItalic());
        Quotes.click(activity, R.id.btnAlignLeft);
        assertEquals(Style.TYPEFACE.UNDERLINE, Quotes.stored(activity).style.typeface);
        Quotes.click(activity, R.id.btnAlignLeft);
        assertTrue((view().getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        Quotes.click(activity, R.id.btnOptimize);
        assertEquals(Style.FONT_SETTINGS.CAPITAL, Quotes.stored(activity).style.fontSettings);
        // CAPITAL draws the text in upper case, turning "Hello brave world" into "HELLO BRAVE
        // WORLD". The next click switches to the "smcp" font feature.
        assertEquals("HELLO BRAVE WORLD", view().getText().toString());
        Quotes.click(activity, R.id.btnOptimize);
        assertEquals("smcp", view().getFontFeatureSettings());

        Quotes.click(activity, R.id.btnCenterInside);
        assertEquals(ModifyableQuote.GRAVITY.RIGHT, Quotes.stored(activity).gravity);
        assertEquals(Gravity.RIGHT, view().getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        // The right end of the spacing bar maps to a line spacing multiplier of 2.4, and the
        // tolerance absorbs float rounding.
        Quotes.drag(bar(R.id.seekSpacing), 1f);
        assertEquals(2.4f, Quotes.stored(activity).spacing, 1e-6f);
        assertEquals(2.4f, view().getLineSpacingMultiplier(), 1e-6f);
        // The right end of the width bar maps to a letter spacing of 0.3.
        Quotes.drag(bar(R.id.seekWidth), 1f);
        assertEquals(0.3f, Quotes.stored(activity).style.letterSpacing, 1e-6f);
        assertEquals(0.3f, view().getLetterSpacing(), 1e-6f);
        // A tenth of the shadow bar gives size 10, which is also the drawn shadow radius. The
        // shadow is then reset to 0 so it adds no black pixels to the outline count.
        Quotes.drag(bar(R.id.seekShadowSize), 0.1f);
        assertEquals(10, Quotes.stored(activity).style.shadowSize);
        assertEquals(10f, view().getShadowRadius(), 0f);
        Quotes.drag(bar(R.id.seekShadowSize), 0f);
        // the outline is drawn in the shadow colour (black) around the white letters
        int before = Quotes.count(view(), Color.BLACK);
        Quotes.drag(bar(R.id.seekStrokeSize), 0.08f);
        assertEquals(8, Quotes.stored(activity).style.strokeSize);
        // 0.08 of the stroke bar gives size 8, and the outline must add more than 50 black pixels
        // over the count taken before.
        assertTrue(Quotes.count(view(), Color.BLACK) > before + 50);

        picker(R.id.btnFont2, ColorFragment.TYPE_STYLE_COLOR);
        picker(R.id.icShadow, ColorFragment.TYPE_SHADOW_COLOR);
        // The stroke button opens the same colour type as the shadow button.
        picker(R.id.icStroke, ColorFragment.TYPE_SHADOW_COLOR);
        picker(R.id.btnFont, ColorFragment.TYPE_BACKGROUND_COLOR);
        // Only opening the background picker leaves the stored background black.
        assertEquals(Color.BLACK, Quotes.stored(activity).backgroundColor);
        Quotes.click(activity, R.id.txtFont);
        assertTrue(Quotes.sheet(activity) instanceof FontFragment);
    }

    private QuoteTextView view() {
        return AppDriver.find(activity.findViewById(R.id.dragLayout), QuoteTextView.class);
    }

    private SeekBar bar(int id) {
        return Quotes.sheet(activity).getView().findViewById(id);
    }

    /** The button opens the colour picker of that type in the sheet, which the style tab then shows again. */
    private void picker(int button, int type) {
        Quotes.click(activity, button);
        // The cast fails unless the sheet shows a ColorFragment.
        assertEquals(type, ((ColorFragment) Quotes.sheet(activity)).getType());
        // Showing the style tab again brings back the fragment that holds the next button.
        activity.findViewById(R.id.navigation_style).performClick();
        AppDriver.settle();
    }
}
