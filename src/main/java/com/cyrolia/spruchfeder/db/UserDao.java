/*
 * Declares the reads and writes over four tables: quote sessions, used colors, used fonts and
 * share records. Every read returns LiveData, so callers observe results as they change. Inserts,
 * updates and deletes are direct calls that take varargs or an id. UserDb_Impl.getDao supplies the
 * implementation.
 */
package com.cyrolia.spruchfeder.db;

import android.arch.lifecycle.LiveData;

import com.cyrolia.spruchfeder.db.pojo.ColorHistory;
import com.cyrolia.spruchfeder.db.pojo.FontHistory;
import com.cyrolia.spruchfeder.db.pojo.QuoteSession;
import com.cyrolia.spruchfeder.db.pojo.ShareHistory;

import java.util.List;

public interface UserDao {
    public int deleteSession(int id);

    public LiveData<List<QuoteSession>> getAllSessions();

    public void clearSessions(int keepId);



    public LiveData<List<ColorHistory>> getColorHistory();

    public LiveData<List<String>> getSharePackageNames();


    public LiveData<List<FontHistory>> getFontHistory();


    public LiveData<Integer> getLastSessionId();

    public LiveData<QuoteSession> getSession(int id);

    public void updateSessions(QuoteSession... sessions);

    public List<Long> insertSessions(QuoteSession... sessions);

    public int deleteColor(int id);

    public List<Long> insertColors(ColorHistory... color);

    public int deleteFont(int id);

    public List<Long> insertFonts(FontHistory... fonts);

    public List<Long> insertShares(ShareHistory... shares);

    public int deleteShares(int id);



}
