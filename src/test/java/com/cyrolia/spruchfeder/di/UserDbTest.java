/*
 * Checks the Room user database built by AppModule in Robolectric's application. One test checks
 * that an update through the DAO replaces a stored session's background and size. The other checks
 * that deleting one font history row leaves the other font and the share history in place. Writes
 * run on a single-thread executor and are waited on with get(), so a failed assertion inside them
 * surfaces as an ExecutionException. Reads unwrap the DAO's query results with AppDriver.value.
 */
package com.cyrolia.spruchfeder.di;

import android.graphics.Color;

import com.cyrolia.spruchfeder.AppDriver;
import com.cyrolia.spruchfeder.db.UserDao;
import com.cyrolia.spruchfeder.db.pojo.FontHistory;
import com.cyrolia.spruchfeder.db.pojo.QuoteSession;
import com.cyrolia.spruchfeder.db.pojo.ShareHistory;
import com.cyrolia.spruchfeder.pojo.Background;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserDbTest {

    @Test
    public void updateSessionsStoresTheNewContent() throws Exception {
        AppModule module = new AppModule();
        // The DAO is built through AppModule's provider methods, not from a hand-made database.
        UserDao dao = module.provideQuoteSessionDao(module.provideDb(RuntimeEnvironment.getApplication()));
        QuoteSession session = new QuoteSession();
        session.bg = new Background(Color.RED, Color.BLUE);
        session.width = session.height = 500;

        // Room refuses the main thread; the app writes on its disk thread too.
        Executors.newSingleThreadExecutor().submit(() -> {
            // insertSessions returns the new row ids as a list. The first one, as an int, becomes
            // the session's id, so the update below targets that row.
            session.id = dao.insertSessions(session).get(0).intValue();
            session.bg = new Background(Color.GREEN, Color.YELLOW);
            session.width = session.height = 720;
            // The assertions expect one row with the new values. An update that matched no row
            // would leave the RED/BLUE, 500 px row unchanged.
            dao.updateSessions(session);
        }).get();

        List<QuoteSession> stored = AppDriver.value(dao.getAllSessions());
        assertEquals(1, stored.size());
        assertEquals(session.id, stored.get(0).id);
        // The background compares as its colors list, green then yellow in the order given.
        assertEquals(Arrays.asList(Color.GREEN, Color.YELLOW), stored.get(0).bg.colors);
        assertEquals(720, stored.get(0).width);
    }

    @Test
    public void deletingHistoryRowsKeepsTheOtherTables() throws Exception {
        AppModule module = new AppModule();
        UserDao dao = module.provideQuoteSessionDao(module.provideDb(RuntimeEnvironment.getApplication()));
        Executors.newSingleThreadExecutor().submit(() -> {
            dao.insertShares(new ShareHistory("com.example.chat", "image/jpeg", "shared.jpg"));
            // Lobster is inserted before Roboto, so its row is the older one. Its id is kept so it
            // can be deleted by key.
            int font = dao.insertFonts(new FontHistory("Lobster")).get(0).intValue();
            dao.insertFonts(new FontHistory("Roboto"));
            // deleteFont returns the number of rows removed, so 1 means the id matched exactly one
            // row. If this assert fails inside the task, get() rethrows it as an
            // ExecutionException.
            assertEquals(1, dao.deleteFont(font));
        }).get();

        // the font trim leaves the newer font and the share history (whose packages getSharePackageNames lists)
        List<FontHistory> fonts = AppDriver.value(dao.getFontHistory());
        assertEquals(1, fonts.size());
        assertEquals("Roboto", fonts.get(0).font);
        // The share row was never touched, so its package name is listed exactly once.
        assertEquals(Arrays.asList("com.example.chat"), AppDriver.value(dao.getSharePackageNames()));
    }
}
