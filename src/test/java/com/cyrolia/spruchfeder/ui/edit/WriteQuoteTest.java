package com.cyrolia.spruchfeder.ui.edit;

import android.arch.lifecycle.ViewModelProviders;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.cyrolia.spruchfeder.AppDriver;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.activites.MainActivity;
import com.cyrolia.spruchfeder.db.pojo.QuoteSession;
import com.cyrolia.spruchfeder.ui.MainViewModel;
import com.cyrolia.spruchfeder.widget.DragFrameLayout;
import com.cyrolia.spruchfeder.widget.QuoteEditView;
import com.cyrolia.spruchfeder.widget.QuoteTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WriteQuoteTest {

    @Test
    public void doubleTapWritesQuote() {
        MainActivity activity = AppDriver.<MainActivity>launch().get();
        MainViewModel viewModel = ViewModelProviders.of(activity).get(MainViewModel.class);
        DragFrameLayout canvas = activity.findViewById(R.id.dragLayout);
        QuoteEditView input = activity.findViewById(R.id.textInput);
        System.out.println("canvas " + canvas.getWidth() + "x" + canvas.getHeight() + " children " + canvas.getChildCount());
        Finger.doubleTap(canvas, 100, 100);
        AppDriver.settle();
        System.out.println("input vis " + input.getVisibility() + " focus " + input.hasFocus());
        input.onCreateInputConnection(new EditorInfo()).commitText("Hello world", 1);
        AppDriver.settle();
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.settle();
        System.out.println("input vis " + input.getVisibility() + " children " + canvas.getChildCount());
        QuoteTextView quote = AppDriver.find(canvas, QuoteTextView.class);
        System.out.println("quote " + quote.getText() + " " + quote.getLeft() + "," + quote.getTop() + " " + quote.getWidth() + "x" + quote.getHeight());
        QuoteSession stored = AppDriver.value(viewModel.getSessionLiveData(viewModel.getSessionIdLiveData().getValue()));
        System.out.println("stored " + stored.modifyableObjects);
        float x = quote.getLeft() + quote.getWidth() / 2f, y = quote.getTop() + quote.getHeight() / 2f;
        System.out.println("TAP1");
        Finger.tap(canvas, x, y);
        AppDriver.settle();
        System.out.println("selected " + viewModel.getSelectedViews().getValue() + " input vis " + input.getVisibility());
        Finger.pass(400);
        Finger.tap(canvas, x, y);
        AppDriver.settle();
        System.out.println("input vis " + input.getVisibility() + " text " + input.getText());
        input.setText("");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.settle();
        stored = AppDriver.value(viewModel.getSessionLiveData(viewModel.getSessionIdLiveData().getValue()));
        System.out.println("stored " + stored.modifyableObjects + " children " + canvas.getChildCount());
    }
}
