/*
 * Follows a quote's text through its life on the canvas. A double tap opens the input, and
 * committed text plus IME done becomes a QuoteTextView and a stored ModifyableQuote. A tap on the
 * selected quote reopens the editor, the selection action menu styles a word, and clearing the
 * text removes the quote. The input is fed through onCreateInputConnection and onEditorAction the
 * way a keyboard would, and stored() reads the session's first item after each step. The last part
 * checks that the style tab's add text button opens an empty editor.
 */
package com.cyrolia.spruchfeder.ui.edit;

import android.arch.lifecycle.ViewModelProviders;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupMenu;

import com.cyrolia.spruchfeder.AppDriver;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.activites.MainActivity;
import com.cyrolia.spruchfeder.db.pojo.QuoteSession;
import com.cyrolia.spruchfeder.pojo.ModifyableQuote;
import com.cyrolia.spruchfeder.pojo.Style;
import com.cyrolia.spruchfeder.ui.MainViewModel;
import com.cyrolia.spruchfeder.widget.DragFrameLayout;
import com.cyrolia.spruchfeder.widget.QuoteEditView;
import com.cyrolia.spruchfeder.widget.QuoteTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.cyrolia.spruchfeder.widget")
public class WriteQuoteTest {

    private MainViewModel viewModel;

    @Test
    public void doubleTapWritesQuoteThatTapEditsAndEmptyTextDeletes() {
        MainActivity activity = AppDriver.<MainActivity>launch().get();
        viewModel = ViewModelProviders.of(activity).get(MainViewModel.class);
        DragFrameLayout canvas = activity.findViewById(R.id.dragLayout);
        QuoteEditView input = activity.findViewById(R.id.textInput);
        Finger.doubleTap(canvas, 60, 60);
        AppDriver.settle();
        assertEquals(View.VISIBLE, input.getVisibility());
        assertTrue(input.hasFocus());
        // Text arrives through an input connection as an IME commit, not through setText.
        input.onCreateInputConnection(new EditorInfo()).commitText("Hello world", 1);
        AppDriver.settle();
        // IME done closes the input and turns its text into the quote.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.settle();
        assertEquals(View.GONE, input.getVisibility());
        QuoteTextView quote = AppDriver.find(canvas, QuoteTextView.class);
        assertEquals("Hello world", quote.getText().toString());
        assertEquals("Hello world", stored().getText());

        // a tap selects the quote, a later tap on it edits it again
        float x = quote.getLeft() + quote.getWidth() / 2f, y = quote.getTop() + quote.getHeight() / 2f;
        Finger.tap(canvas, x, y);
        AppDriver.settle();
        // The 400 ms pass separates the two taps in time, so the second one acts on the already
        // selected quote.
        Finger.pass(400);
        Finger.tap(canvas, x, y);
        AppDriver.settle();
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals("Hello world", input.getText().toString());

        // the selection menu makes the highlighted word one step bigger and bold
        input.setSelection(0, 5);
        ActionMode.Callback selectionMenu = input.getCustomSelectionActionModeCallback();
        // A PopupMenu only supplies an empty Menu for the selection callback to fill; the action
        // mode argument is passed as null.
        Menu menu = new PopupMenu(activity, input).getMenu();
        selectionMenu.onCreateActionMode(null, menu);
        assertEquals(4, menu.size());
        // One size step gives the word a factor of 1.1, as checked below.
        selectionMenu.onActionItemClicked(null, menu.findItem(R.id.context_text_size_up));
        selectionMenu.onActionItemClicked(null, menu.findItem(R.id.context_text_style));
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.settle();
        assertEquals(1.1f, stored().words.get(0).style.textSizeFactor, 0.001f);
        assertEquals(Style.TYPEFACE.BOLD, stored().words.get(0).style.typeface);
        // "world", the second word, keeps no style of its own.
        assertEquals(null, stored().words.get(1).style);

        // empty text deletes the quote
        Finger.pass(400);
        Finger.tap(canvas, x, y);
        AppDriver.settle();
        input.getText().clear();
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.settle();
        // Both the session and the canvas lose the quote.
        assertEquals(0, AppDriver.session(viewModel).modifyableObjects.size());
        assertEquals(null, AppDriver.find(canvas, QuoteTextView.class));

        // the style tab's add text opens the editor for a new quote
        activity.findViewById(R.id.navigation_style).performClick();
        Finger.pass(1000);
        AppDriver.settle();
        activity.findViewById(R.id.btnAddText).performClick();
        AppDriver.settle();
        assertEquals(View.VISIBLE, input.getVisibility());
        // The editor starts empty rather than holding the deleted quote's text.
        assertEquals("", input.getText().toString());
    }

    /**
     * Casts the first item; this test holds at most one quote at a time.
     */
    private ModifyableQuote stored() {
        QuoteSession session = AppDriver.session(viewModel);
        return (ModifyableQuote) session.modifyableObjects.get(0);
    }
}
