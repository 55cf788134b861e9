/*
 * Stores and reads back share, session, color and font history through Room, against the tables
 * shares, sessions, color and font. The constructor only builds statement objects: insertion
 * adapters, one update adapter, deletion adapters and shared raw statements, each keeping its SQL
 * text and a bind routine. Each write method acquires one of them, runs it inside a database
 * transaction and releases it in finally. Each read method returns LiveData backed by a
 * ComputableLiveData that registers a table observer on its first computation and re-runs its
 * query after that table changes. Session content and background pass through ContentConverter as
 * JSON text in the objects and bg columns.
 */
package com.cyrolia.spruchfeder.db;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.cyrolia.spruchfeder.db.pojo.ColorHistory;
import com.cyrolia.spruchfeder.db.pojo.FontHistory;
import com.cyrolia.spruchfeder.db.pojo.QuoteSession;
import com.cyrolia.spruchfeder.db.pojo.ShareHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

// vorgenerierte DAO-Klasse für persistierte Daten
public class HistoryDaoImpl implements UserDao {
    /**
     * Shared by every adapter, statement and query below; all transactions, queries and
     * invalidation tracking go through this one instance.
     */
    private final RoomDatabase database;
    /**
     * Insertion adapters carry INSERT OR REPLACE statements, so writing an entity whose key
     * already exists replaces that row instead of failing.
     */
    private final EntityInsertionAdapter shareInsertionAdapter;
    private final EntityInsertionAdapter sessionInsertionAdapter;
    private final EntityInsertionAdapter colorInsertionAdapter;
    private final EntityInsertionAdapter fontInsertionAdapter;
    private final EntityDeletionOrUpdateAdapter shareDeletionAdapter;
    private final EntityDeletionOrUpdateAdapter sessionUpdateAdapter;
    private final EntityDeletionOrUpdateAdapter colorDeletionAdapter;
    private final EntityDeletionOrUpdateAdapter fontDeletionAdapter;
    /**
     * The three BeforeDeleter statements remove ranges, not single rows: each deletes every row
     * whose id is at or below the bound value.
     */
    private final SharedSQLiteStatement colorsBeforeDeleter;
    private final SharedSQLiteStatement sharesBeforeDeleter;
    private final SharedSQLiteStatement fontsBeforeDeleter;
    /**
     * Removes exactly the session with the bound id, unlike allSessionsDeleter, which keeps only
     * that id.
     */
    private final SharedSQLiteStatement sessionDeleter;
    private final SharedSQLiteStatement allSessionsDeleter;

    /**
     * Builds statement holders only; each createQuery returns the SQL text that Room compiles and
     * each bind fills its placeholders from an entity.
     */
    public HistoryDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.shareInsertionAdapter = new EntityInsertionAdapter<ShareHistory>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an entity whose id was left at 0 is
                // written without an explicit key instead of with key 0, while a nonzero id is
                // written as given and replaces any conflicting row.
                return "INSERT OR REPLACE INTO `shares`(`id`,`timestamp`,`packageName`,`mime`,`localfile`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ShareHistory value) {
                // Bind positions 1 to 5 follow the column order in the INSERT text above; changing
                // one without the other writes values into the wrong columns.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.created);
                if (value.packageName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.packageName);
                }
                if (value.mime == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.mime);
                }
                if (value.localfile == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.localfile);
                }
            }
        };
        this.sessionInsertionAdapter = new EntityInsertionAdapter<QuoteSession>(__db) {
            @Override
            public String createQuery() {
                // Unlike the other inserts there is no nullif here: a null id is bound as NULL,
                // but an id of 0 is stored as 0.
                return "INSERT OR REPLACE INTO `sessions`(`id`,`objects`,`bg`,`created`,`width`,`height`,`hl`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, QuoteSession value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.id.intValue());
                }
                // convert objects
                String modifyablesSerialized = ContentConverter.serializeModifyables(value.modifyableObjects);
                if (modifyablesSerialized == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, modifyablesSerialized);
                }
                // convert bg
                String backgroundSerialized = ContentConverter.serializeBackground(value.bg);
                if (backgroundSerialized == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, backgroundSerialized);
                }
                // created is bound as a long; width and height are widened to long for binding.
                stmt.bindLong(4, value.created);
                stmt.bindLong(5, value.width);
                stmt.bindLong(6, value.height);
                if (value.hl == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.hl);
                }
            }
        };
        this.colorInsertionAdapter = new EntityInsertionAdapter<ColorHistory>(__db) {
            @Override
            public String createQuery() {
                // Same nullif(?, 0) rule as shares: an id of 0 is bound as NULL.
                return "INSERT OR REPLACE INTO `color`(`id`,`color`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ColorHistory value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.color);
            }
        };
        this.fontInsertionAdapter = new EntityInsertionAdapter<FontHistory>(__db) {
            @Override
            public String createQuery() {
                // Same nullif(?, 0) rule; a null font name is stored as NULL.
                return "INSERT OR REPLACE INTO `font`(`id`,`font`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FontHistory value) {
                stmt.bindLong(1, value.id);
                if (value.font == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.font);
                }
            }
        };
        this.shareDeletionAdapter = new EntityDeletionOrUpdateAdapter<ShareHistory>(__db) {
            @Override
            public String createQuery() {
                // Matches one exact id, in contrast to sharesBeforeDeleter, which removes a range.
                return "DELETE FROM `shares` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ShareHistory value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.sessionUpdateAdapter = new EntityDeletionOrUpdateAdapter<QuoteSession>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint failure abort the statement. The id is bound twice,
                // at position 1 in SET and position 8 in WHERE, with the same value, so the row
                // keeps its key; a null id gives WHERE id = NULL, which matches no row.
                return "UPDATE OR ABORT `sessions` SET `id` = ?,`objects` = ?,`bg` = ?,`created` = ?,`width` = ?,`height` = ?,`hl` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, QuoteSession value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.id.intValue());
                }
                // Same serialization as the insert adapter, so inserted and updated rows hold the
                // same JSON layout that getSession and getAllSessions parse.
                String modifyablesSerialized = ContentConverter.serializeModifyables(value.modifyableObjects);
                if (modifyablesSerialized == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, modifyablesSerialized);
                }
                String backgroundSerialized = ContentConverter.serializeBackground(value.bg);
                if (backgroundSerialized == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, backgroundSerialized);
                }
                stmt.bindLong(4, value.created);
                stmt.bindLong(5, value.width);
                stmt.bindLong(6, value.height);
                if (value.hl == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.hl);
                }
                // Position 8 is the WHERE key; it must carry the same id as position 1 or the
                // update would move the row to a different key.
                if (value.id == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.id.intValue());
                }
            }
        };
        this.colorDeletionAdapter = new EntityDeletionOrUpdateAdapter<ColorHistory>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `color` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ColorHistory value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.fontDeletionAdapter = new EntityDeletionOrUpdateAdapter<FontHistory>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `font` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FontHistory value) {
                stmt.bindLong(1, value.id);
            }
        };
        // With bound value 10, rows 1 to 10 go and row 11 stays; deleteColor passes its argument
        // here.
        this.colorsBeforeDeleter = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM color WHERE id <= ?";
            }
        };
        this.sharesBeforeDeleter = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM shares WHERE id <= ?";
            }
        };
        this.fontsBeforeDeleter = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM font WHERE id <= ?";
            }
        };
        // Bound once per deleteSession call; the same compiled statement is reused between calls
        // through acquire and release.
        this.sessionDeleter = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM sessions WHERE id = ?";
            }
        };
        // Deletes all rows whose id differs from the bound one; with keepId 7 only session 7
        // survives, and if no row has id 7 the table ends up empty.
        this.allSessionsDeleter = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM sessions WHERE id != ?";
            }
        };
    }

    /**
     * Each insert runs its adapter between beginTransaction() and endTransaction().
     * setTransactionSuccessful() is reached only when the adapter returned normally, and
     * endTransaction() sits in finally so it also runs when the adapter throws. The list
     * returned is the one the adapter hands back.
     */
    @Override
    public List<Long> insertShares(ShareHistory... shares) {
        List<Long> insertedRowIds;
        this.database.beginTransaction();
        try {
            // Returns one row id per element of shares; an element bound with id 0 gets the key
            // SQLite assigns.
            insertedRowIds = this.shareInsertionAdapter.insertAndReturnIdsList(shares);
            this.database.setTransactionSuccessful();
            return insertedRowIds;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Each session is serialized to JSON inside bind, so that work happens while the transaction
     * is open.
     */
    @Override
    public List<Long> insertSessions(QuoteSession... sessions) {
        List<Long> insertedRowIds;
        this.database.beginTransaction();
        try {
            insertedRowIds = this.sessionInsertionAdapter.insertAndReturnIdsList(sessions);
            this.database.setTransactionSuccessful();
            return insertedRowIds;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Same transaction pattern as insertShares; ids of 0 are replaced by assigned keys through
     * nullif.
     */
    @Override
    public List<Long> insertColors(ColorHistory... colors) {
        List<Long> insertedRowIds;
        this.database.beginTransaction();
        try {
            insertedRowIds = this.colorInsertionAdapter.insertAndReturnIdsList(colors);
            this.database.setTransactionSuccessful();
            return insertedRowIds;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Same transaction pattern as insertShares for the font table.
     */
    @Override
    public List<Long> insertFonts(FontHistory... fonts) {
        List<Long> insertedRowIds;
        this.database.beginTransaction();
        try {
            insertedRowIds = this.fontInsertionAdapter.insertAndReturnIdsList(fonts);
            this.database.setTransactionSuccessful();
            return insertedRowIds;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * handleMultiple runs the UPDATE once per session; sessions with no matching row change
     * nothing, and the affected-row count it returns is discarded.
     */
    @Override
    public void updateSessions(QuoteSession... sessions) {
        this.database.beginTransaction();
        try {
            this.sessionUpdateAdapter.handleMultiple(sessions);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the number of rows removed, 0 when no session has that id. The statement is acquired
     * before the transaction begins and released after it ends, in finally, so it is returned on
     * every path.
     */
    @Override
    public int deleteSession(int sessionId) {
        SupportSQLiteStatement _stmt = this.sessionDeleter.acquire();
        this.database.beginTransaction();
        int _result;
        try {
            _stmt.bindLong(1, sessionId);
            _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.sessionDeleter.release(_stmt);
        }
    }

    /**
     * Uses colorsBeforeDeleter, so this removes every color row with an id at or below the
     * argument, not only one: deleteColor(5) removes ids 1 to 5 and returns how many rows that
     * was.
     */
    @Override
    public int deleteColor(int id) {
        SupportSQLiteStatement _stmt = this.colorsBeforeDeleter.acquire();
        this.database.beginTransaction();
        int _result;
        try {
            _stmt.bindLong(1, id);
            _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.colorsBeforeDeleter.release(_stmt);
        }
    }

    /**
     * Range delete through fontsBeforeDeleter: every font row with id at or below the argument is
     * removed.
     */
    @Override
    public int deleteFont(int id) {
        SupportSQLiteStatement _stmt = this.fontsBeforeDeleter.acquire();
        this.database.beginTransaction();
        int _result;
        try {
            _stmt.bindLong(1, id);
            _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.fontsBeforeDeleter.release(_stmt);
        }
    }

    /**
     * Range delete through sharesBeforeDeleter; returns the count of share rows with id at or
     * below the argument that were removed.
     */
    @Override
    public int deleteShares(int id) {
        SupportSQLiteStatement _stmt = this.sharesBeforeDeleter.acquire();
        this.database.beginTransaction();
        int _result;
        try {
            _stmt.bindLong(1, id);
            _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.sharesBeforeDeleter.release(_stmt);
        }
    }

    /**
     * Deletes every session row but keepId's. The statement is taken from allSessionsDeleter
     * before the try, so finally hands it back on every path, after endTransaction().
     */
    @Override
    public void clearSessions(int keepId) {
        SupportSQLiteStatement _stmt = this.allSessionsDeleter.acquire();
        this.database.beginTransaction();
        try {
            _stmt.bindLong(1, keepId);
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.allSessionsDeleter.release(_stmt);
        }
    }

    /**
     * Returns LiveData of up to 8 package names from the shares table; the value is recomputed
     * whenever that table changes.
     */
    @Override
    public LiveData<List<String>> getSharePackageNames() {
        // The query is acquired once and reused for every recomputation; it is released only in
        // finalize below, when this ComputableLiveData is collected.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT DISTINCT packageName FROM shares ORDER BY id DESC LIMIT 8", 0);
        return new ComputableLiveData() {
            // Held in a field because addWeakObserver keeps only a weak reference; without this
            // strong reference the observer could be collected and updates would stop.
            private InvalidationTracker.Observer _observer;

            protected List<String> computeResult() {
                // Registration is done lazily on the first compute and guarded by the null check
                // so later recomputations do not add a second observer.
                if (this._observer == null) {
                    this._observer = new InvalidationTracker.Observer("shares") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // invalidate() marks the value stale and makes ComputableLiveData run
                            // compute() again, which re-queries the table.
                            invalidate();
                        }
                    };
                    HistoryDaoImpl.this.database.getInvalidationTracker().addWeakObserver(this._observer);
                }
                // The cursor is closed in finally, also when reading a row throws.
                Cursor _cursor = HistoryDaoImpl.this.database.query(_statement);
                try {
                    List<String> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // Column 0 is the only selected column; a NULL packageName comes back as
                        // null in the list.
                        _result.add(_cursor.getString(0));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Gives the RoomSQLiteQuery back to Room's pool once this object is garbage
                // collected.
                _statement.release();
            }

            @Override
            protected Object compute() {
                // ComputableLiveData calls compute(), which delegates to the typed
                // computeResult().
                return computeResult();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<ColorHistory>> getColorHistory() {
        // Newest 20 color rows by descending id; the observer below watches the color table.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM color ORDER BY id DESC LIMIT 20", 0);
        return new ComputableLiveData() {
            private InvalidationTracker.Observer _observer;

            protected List<ColorHistory> computeResult() {
                if (this._observer == null) {
                    this._observer = new InvalidationTracker.Observer("color") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    HistoryDaoImpl.this.database.getInvalidationTracker().addWeakObserver(this._observer);
                }
                Cursor _cursor = HistoryDaoImpl.this.database.query(_statement);
                try {
                    // Looked up by name before the loop; getColumnIndexOrThrow throws if the
                    // column is missing from the result.
                    int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
                    List<ColorHistory> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        ColorHistory _item = new ColorHistory();
                        // Each row becomes a new ColorHistory with id and color copied from the
                        // cursor.
                        _item.id = _cursor.getInt(_cursorIndexOfId);
                        _item.color = _cursor.getInt(_cursorIndexOfColor);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            protected Object compute() {
                return computeResult();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<FontHistory>> getFontHistory() {
        // Newest 50 font rows by descending id, recomputed when the font table changes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM font ORDER BY id DESC LIMIT 50", 0);
        return new ComputableLiveData() {
            private InvalidationTracker.Observer _observer;

            protected List<FontHistory> computeResult() {
                if (this._observer == null) {
                    this._observer = new InvalidationTracker.Observer("font") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    HistoryDaoImpl.this.database.getInvalidationTracker().addWeakObserver(this._observer);
                }
                Cursor _cursor = HistoryDaoImpl.this.database.query(_statement);
                try {
                    int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfFont = _cursor.getColumnIndexOrThrow("font");
                    List<FontHistory> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        FontHistory _item = new FontHistory();
                        _item.id = _cursor.getInt(_cursorIndexOfId);
                        // getString returns null for a NULL font column, so items may carry a null
                        // font.
                        _item.font = _cursor.getString(_cursorIndexOfFont);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            protected Object compute() {
                return computeResult();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<Integer> getLastSessionId() {
        // Highest session id, or null when the sessions table is empty; it updates on any change
        // to sessions.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id FROM sessions ORDER BY id DESC LIMIT 1", 0);
        return new ComputableLiveData() {
            private InvalidationTracker.Observer _observer;

            protected Integer computeResult() {
                if (this._observer == null) {
                    this._observer = new InvalidationTracker.Observer("sessions") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    HistoryDaoImpl.this.database.getInvalidationTracker().addWeakObserver(this._observer);
                }
                Cursor _cursor = HistoryDaoImpl.this.database.query(_statement);
                try {
                    Integer _result;
                    // Both an empty table (moveToFirst false) and a NULL id fall through to the
                    // null result below.
                    if (_cursor.moveToFirst()) {
                        if (!_cursor.isNull(0)) {
                            _result = _cursor.getInt(0);
                            return _result;
                        }
                    }
                    _result = null;
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            protected Object compute() {
                return computeResult();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<QuoteSession> getSession(int id) {
        // The id is bound once at call time, and the bound statement is reused for every
        // recomputation, so the LiveData keeps following that one id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM sessions WHERE id = ?", 1);
        _statement.bindLong(1, id);
        return new ComputableLiveData() {
            private InvalidationTracker.Observer _observer;

            protected QuoteSession computeResult() {
                QuoteSession _result;
                if (this._observer == null) {
                    this._observer = new InvalidationTracker.Observer("sessions") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    // The observer watches the whole sessions table, so a change to any session
                    // recomputes this one.
                    HistoryDaoImpl.this.database.getInvalidationTracker().addWeakObserver(this._observer);
                }
                Cursor _cursor = HistoryDaoImpl.this.database.query(_statement);
                try {
                    int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfObjects = _cursor.getColumnIndexOrThrow("objects");
                    int _cursorIndexOfBg = _cursor.getColumnIndexOrThrow("bg");
                    int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
                    int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
                    int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
                    int _cursorIndexOfHl = _cursor.getColumnIndexOrThrow("hl");
                    // Only the first matching row is read; when none matches, the LiveData value
                    // becomes null.
                    if (_cursor.moveToFirst()) {
                        _result = new QuoteSession();
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _result.id = null;
                        } else {
                            _result.id = _cursor.getInt(_cursorIndexOfId);
                        }
                        // convert from DB persistence-type to modifyables
                        _result.modifyableObjects = ContentConverter.parseModifyables(_cursor.getString(_cursorIndexOfObjects));
                        // convert from DB persistence-type to background
                        _result.bg = ContentConverter.parseBackground(_cursor.getString(_cursorIndexOfBg));
                        // The remaining columns map straight onto fields; a NULL hl reads back as
                        // null.
                        _result.created = _cursor.getLong(_cursorIndexOfCreated);
                        _result.width = _cursor.getInt(_cursorIndexOfWidth);
                        _result.height = _cursor.getInt(_cursorIndexOfHeight);
                        _result.hl = _cursor.getString(_cursorIndexOfHl);
                    } else {
                        _result = null;
                    }
                } finally {
                    _cursor.close();
                }
                return _result;
            }

            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            protected Object compute() {
                return computeResult();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<QuoteSession>> getAllSessions() {
        // Ordered by created rather than id, returning the 50 most recently created sessions.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM sessions ORDER BY created DESC LIMIT 50", 0);
        return new ComputableLiveData() {
            private InvalidationTracker.Observer _observer;

            protected List<QuoteSession> computeResult() {
                if (this._observer == null) {
                    this._observer = new InvalidationTracker.Observer("sessions") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    HistoryDaoImpl.this.database.getInvalidationTracker().addWeakObserver(this._observer);
                }
                Cursor _cursor = HistoryDaoImpl.this.database.query(_statement);
                try {
                    int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfObjects = _cursor.getColumnIndexOrThrow("objects");
                    int _cursorIndexOfBg = _cursor.getColumnIndexOrThrow("bg");
                    int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
                    int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
                    int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
                    int _cursorIndexOfHl = _cursor.getColumnIndexOrThrow("hl");
                    // The list is sized from the row count, at most 50 because of the LIMIT.
                    List<QuoteSession> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        QuoteSession _item = new QuoteSession();
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _item.id = null;
                        } else {
                            _item.id = _cursor.getInt(_cursorIndexOfId);
                        }
                        // convert from DB persistence-type to modifyables
                        _item.modifyableObjects = ContentConverter.parseModifyables(_cursor.getString(_cursorIndexOfObjects));
                        // convert from DB persistence-type to background
                        _item.bg = ContentConverter.parseBackground(_cursor.getString(_cursorIndexOfBg));
                        _item.created = _cursor.getLong(_cursorIndexOfCreated);
                        _item.width = _cursor.getInt(_cursorIndexOfWidth);
                        _item.height = _cursor.getInt(_cursorIndexOfHeight);
                        _item.hl = _cursor.getString(_cursorIndexOfHl);
                        // Rows are added in cursor order, so the list keeps the descending created
                        // order of the query.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            protected Object compute() {
                return computeResult();
            }
        }.getLiveData();
    }
}
