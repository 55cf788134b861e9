/*
 * Checks the first launch. The editor fragment in the top container must be resumed and must show
 * the session stored under AppConfig.lastSessionId, read back through MainViewModel. That stored
 * session must also be square and have a gradient background.
 */
package com.cyrolia.spruchfeder.ui;

import android.arch.lifecycle.ViewModelProviders;

import com.cyrolia.spruchfeder.AppConfig;
import com.cyrolia.spruchfeder.AppDriver;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.activites.MainActivity;
import com.cyrolia.spruchfeder.db.pojo.QuoteSession;
import com.cyrolia.spruchfeder.ui.edit.EditFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensEditorWithStoredSession() {
        MainActivity activity = AppDriver.<MainActivity>launch().get();

        EditFragment editor = (EditFragment) activity.getSupportFragmentManager().findFragmentById(R.id.containerTop);
        assertTrue(editor.isResumed());
        MainViewModel viewModel = ViewModelProviders.of(activity).get(MainViewModel.class);
        // AppConfig.lastSessionId must already hold the id of the session the editor opened, or
        // this read returns another session or none.
        QuoteSession stored = AppDriver.value(viewModel.getSessionLiveData(AppConfig.lastSessionId.getValue()));
        // The copy read back from storage is compared to the editor's session object with
        // QuoteSession's equals.
        assertEquals(stored, editor.session);
        assertEquals(stored.width, stored.height);
        assertTrue(stored.bg.isGradient());
    }
}
