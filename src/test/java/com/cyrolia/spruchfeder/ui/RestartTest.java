/*
 * Checks that a second launch of the main activity reopens the editor session of the first one
 * instead of starting another. The first activity is taken through pause, stop and destroy, and
 * AppDriver.settle runs the work still queued. A new launch must then show the same session id,
 * and the view model must hold exactly one stored session.
 */
package com.cyrolia.spruchfeder.ui;

import android.arch.lifecycle.ViewModelProviders;

import com.cyrolia.spruchfeder.AppDriver;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.activites.MainActivity;
import com.cyrolia.spruchfeder.ui.edit.EditFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RestartTest {

    @Test
    public void secondStartResumesSession() {
        ActivityController<MainActivity> first = AppDriver.launch();
        int firstId = editor(first.get()).session.getId();
        first.pause().stop().destroy();
        // Settling here lets work queued by the first activity finish before the second launch
        // reads its state.
        AppDriver.settle();

        MainActivity second = AppDriver.<MainActivity>launch().get();

        assertEquals(firstId, editor(second).session.getId());
        MainViewModel viewModel = ViewModelProviders.of(second).get(MainViewModel.class);
        // Exactly one stored session means the restart reused the old session rather than
        // inserting a new row.
        assertEquals(1, AppDriver.value(viewModel.getAllSessions()).size());
    }

    private static EditFragment editor(MainActivity activity) {
        // The editor is whatever fragment sits in containerTop. The cast throws if another
        // fragment is there.
        return (EditFragment) activity.getSupportFragmentManager().findFragmentById(R.id.containerTop);
    }
}
