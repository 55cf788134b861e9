/*
 * Drives the templates tab from start to end. Twelve published quotes go into the Firestore
 * sessions collection. The test then opens them from the tab and its full screen, reopens and
 * deletes own sessions from the history list, and checks what the canvas and the view model hold
 * after each step. Clicks go through the fragments to MainViewModel, whose session id and session
 * list the assertions read. AppDriver.settle and settleUntil run the main looper until the
 * asynchronous loads land. The steps build on each other's history, so their order matters.
 */
package com.cyrolia.spruchfeder.ui.content;

import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrolia.spruchfeder.AppDriver;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.activites.MainActivity;
import com.cyrolia.spruchfeder.db.pojo.QuoteSession;
import com.cyrolia.spruchfeder.db.pojo.QuoteSessionFirebase;
import com.cyrolia.spruchfeder.pojo.Background;
import com.cyrolia.spruchfeder.pojo.ModifyableQuote;
import com.cyrolia.spruchfeder.ui.MainViewModel;
import com.cyrolia.spruchfeder.widget.QuoteTextView;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TemplatesTabTest {

    private MainActivity activity;
    private MainViewModel viewModel;

    @Test
    public void publishedAndOwnQuotesOpenOnTheCanvas() throws IOException {
        activity = AppDriver.<MainActivity>launch().get();
        viewModel = ViewModelProviders.of(activity).get(MainViewModel.class);
        int firstId = viewModel.getSessionIdLiveData().getValue();
        // One image file serves as every document's previewUrl, given as a file URI, so the list
        // images load from local storage.
        File preview = AppDriver.writeImage(new File(activity.getFilesDir(), "preview.png"), 0xff336633);
        // i runs from 0 to 11. The usage counter 100 - i makes quote 0 the most used, and created
        // 1000 + i makes quote 11 the newest, at 1011.
        for (int i = 0; i < 12; i++) {
            ModifyableQuote quote = new ModifyableQuote();
            quote.id = "1";
            quote.setTextAndWords("Quote " + i);
            // A margin of 400 on a 1000 px session, checked later after scaling to the canvas.
            quote.position.marginLeft = 400;
            QuoteSession published = new QuoteSession();
            published.width = published.height = 1000;
            published.created = 1000 + i;
            published.bg = new Background(0xff000000 + i, 0xffffffff);
            published.addModifyable(quote);
            QuoteSessionFirebase document = new QuoteSessionFirebase(published);
            document.usage.cntr = 100 - i;
            document.name = "Author" + i + " Name";
            document.previewUrl = Uri.fromFile(preview).toString();
            // Document ids are s0 to s11. The task that set returns is not awaited; the tab's
            // later load, run by the settle calls, is expected to see the writes.
            FirebaseFirestore.getInstance().collection("sessions").document("s" + i).set(document);
        }

        // the templates tab: popular published quotes and the own history
        activity.findViewById(R.id.navigation_templates).performClick();
        AppDriver.settle();
        // The tab shows 10 of the 12 documents. The top one has the highest counter, 100, and its
        // author line reads Author0, the first word of its name.
        assertEquals(10, list(R.id.templateList).getAdapter().getItemCount());
        assertEquals("Author0", ((TextView) list(R.id.templateList).getChildAt(0).findViewById(R.id.author)).getText().toString());
        // The history starts with the single session that the launch created.
        assertEquals(1, list(R.id.historyList).getAdapter().getItemCount());
        // The second item is quote 1, counter 99. Opening it creates a new session, so the session
        // id leaves firstId and the history grows to 2.
        list(R.id.templateList).getChildAt(1).performClick();
        AppDriver.settleUntil(() -> viewModel.getSessionIdLiveData().getValue() != firstId);
        assertEquals("Quote 1", canvasText());
        assertEquals(2, list(R.id.historyList).getAdapter().getItemCount());

        // a tap on the first quote in the history opens it again; a long press on the other deletes it
        session(0).performClick();
        // The tap switches back to the launch session. The long press on position 1 then asks to
        // delete the quote 1 session, and confirm() accepts.
        AppDriver.settleUntil(() -> viewModel.getSessionIdLiveData().getValue() == firstId);
        session(1).performLongClick();
        confirm();
        assertEquals(1, list(R.id.historyList).getAdapter().getItemCount());

        // deleting all keeps the quote on the canvas
        list(R.id.templateList).findViewHolderForAdapterPosition(2).itemView.performClick();
        AppDriver.settleUntil(() -> "Quote 2".equals(canvasText()));
        activity.findViewById(R.id.btnHistoryMore).performClick();
        confirm();
        // Delete all leaves only the session open on the canvas. Its id must equal the single
        // stored session's id.
        assertEquals(1, list(R.id.historyList).getAdapter().getItemCount());
        int kept = viewModel.getSessionIdLiveData().getValue();
        assertEquals(kept, AppDriver.value(viewModel.getAllSessions()).get(0).getId());

        // More: all published quotes, popular or new, and the own history
        activity.findViewById(R.id.navigationSheet).findViewById(R.id.btnMore).performClick();
        AppDriver.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.navigationSheet) instanceof FullTemplatesFragment);
        RecyclerView templates = list(R.id.templateList);
        templates.scrollToPosition(9);
        AppDriver.settle();
        // After scrolling to position 9 and settling, the full list holds all 12 documents.
        assertEquals(12, templates.getAdapter().getItemCount());
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // The second tab orders by newest, so its first item is quote 11, created at 1011.
        AppDriver.settle();
        templates.getChildAt(0).performClick();
        AppDriver.settleUntil(() -> "Quote 11".equals(canvasText()));
        assertEquals(5, (int) viewModel.getBottomSheetState().getValue());
        QuoteSession opened = AppDriver.session(viewModel);
        View canvas = activity.findViewById(R.id.dragLayout);
        assertEquals(canvas.getWidth(), opened.width);
        // The 1000 px published session is scaled to the canvas width. On a 720 px canvas, margin
        // 400 becomes 400 * 720 / 1000 = 288, with integer division.
        assertEquals(400 * canvas.getWidth() / 1000, opened.modifyableObjects.get(0).position.marginLeft);

        // the sheet has gone back to the tab's own screen; More opens the full one again
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.navigationSheet) instanceof TemplateFragment);
        activity.findViewById(R.id.navigationSheet).findViewById(R.id.btnMore).performClick();
        AppDriver.settle();
        tabs = activity.findViewById(R.id.tabLayout);
        templates = list(R.id.templateList);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        // The third tab is the own history. It holds two items: the session for quote 11 at
        // position 0, and the kept session for quote 2 at position 1.
        AppDriver.settle();
        assertEquals(2, templates.getAdapter().getItemCount());
        templates.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image).performClick();
        AppDriver.settleUntil(() -> "Quote 2".equals(canvasText()));
        // Reopening from the history reuses the kept session's id instead of adding a copy.
        assertEquals(kept, (int) viewModel.getSessionIdLiveData().getValue());
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    /** The picture of the own quote at the position of the history list. */
    private View session(int position) {
        // findViewHolderForAdapterPosition returns null for rows not laid out, so only visible
        // positions can be used.
        return list(R.id.historyList).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image);
    }

    private String canvasText() {
        QuoteTextView quote = AppDriver.find(activity.findViewById(R.id.dragLayout), QuoteTextView.class);
        // Returns null when the canvas holds no quote view. The settleUntil conditions compare
        // with "Quote n".equals(...), so a null just reads as not yet.
        return quote == null ? null : quote.getText().toString();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
    }
}
