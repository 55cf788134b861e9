/*
 * Concrete Room database behind UserDb: it builds the SQLite open helper, defines the schema of
 * the sessions, color, font and shares tables, and hands out one lazily created DAO.
 * createOpenHelper wires a RoomOpenHelper delegate whose callbacks create, drop and validate the
 * tables. On open, the delegate starts the invalidation tracker so LiveData queries refresh. The
 * tracker watches the same four tables that clearAllTables empties. Adding a table therefore means
 * editing the create, drop, validate, clear and tracker lists together.
 */
package com.cyrolia.spruchfeder.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class UserDb_Impl extends UserDb {
    /**
     * Volatile so that the unsynchronized null check in getDao sees a fully built instance
     * published by another thread.
     */
    private volatile UserDao dao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate argument is the schema version, 16. The trailing string is the identity
        // hash, which must equal the one written to room_master_table, or Room treats the file as
        // having an unexpected schema.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(16) {
            public void createAllTables(SupportSQLiteDatabase db) {
                // Unlike in the other tables, id here has no NOT NULL. validateMigration mirrors
                // this with a notNull flag of false, so the two must change together.
                db.execSQL("CREATE TABLE IF NOT EXISTS `sessions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `objects` TEXT, `bg` TEXT, `created` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `hl` TEXT)");
                // Indexes are created without IF NOT EXISTS, so this method expects a file without
                // these tables, as after dropAllTables.
                db.execSQL("CREATE  INDEX `index_sessions_id` ON `sessions` (`id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `color` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `color` INTEGER NOT NULL)");
                // A second row with the same color value violates this unique index.
                db.execSQL("CREATE UNIQUE INDEX `index_color_color` ON `color` (`color`)");
                db.execSQL("CREATE  INDEX `index_color_id` ON `color` (`id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `font` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `font` TEXT)");
                db.execSQL("CREATE UNIQUE INDEX `index_font_font` ON `font` (`font`)");
                db.execSQL("CREATE  INDEX `index_font_id` ON `font` (`id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `shares` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `packageName` TEXT, `mime` TEXT, `localfile` TEXT)");
                db.execSQL("CREATE UNIQUE INDEX `index_shares_id` ON `shares` (`id`)");
                db.execSQL("CREATE  INDEX `index_shares_timestamp` ON `shares` (`timestamp`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Writes the identity hash into one fixed row. OR REPLACE makes a rerun overwrite
                // that row instead of failing on the primary key.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8b214405c1820375fa35f2d586ddbf2e\")");
            }

            // Drops only the four entity tables. room_master_table survives and is overwritten by
            // the next createAllTables.
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `sessions`");
                db.execSQL("DROP TABLE IF EXISTS `color`");
                db.execSQL("DROP TABLE IF EXISTS `font`");
                db.execSQL("DROP TABLE IF EXISTS `shares`");
            }

            // Forwards creation to each callback registered on the database, in list order. A null
            // list means none were added.
            protected void onCreate(SupportSQLiteDatabase db) {
                if (UserDb_Impl.this.mCallbacks != null) {
                    int size = UserDb_Impl.this.mCallbacks.size();

                    for(int i = 0; i < size; ++i) {
                        UserDb_Impl.this.mCallbacks.get(i).onCreate(db);
                    }
                }

            }

            public void onOpen(SupportSQLiteDatabase db) {
                // The handle is stored first, so anything the tracker or the callbacks trigger
                // already finds the open database.
                UserDb_Impl.this.mDatabase = db;
                // Starts change tracking on this connection, so LiveData queries over the four
                // tables re-run after writes.
                UserDb_Impl.this.internalInitInvalidationTracker(db);
                if (UserDb_Impl.this.mCallbacks != null) {
                    int size = UserDb_Impl.this.mCallbacks.size();

                    for(int i = 0; i < size; ++i) {
                        UserDb_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }

            }

            // Runs after a migration and compares each table as SQLite reports it with the
            // expected columns, indices and foreign keys. The first mismatch throws with both
            // descriptions, and later tables are not checked.
            protected void validateMigration(SupportSQLiteDatabase db) {
                HashMap columns = new HashMap(7);
                // Column arguments are the name, the SQL type, the not-null flag and the primary
                // key position. A position of 1 marks the only key column and 0 marks a non-key
                // column.
                columns.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
                columns.put("objects", new TableInfo.Column("objects", "TEXT", false, 0));
                columns.put("bg", new TableInfo.Column("bg", "TEXT", false, 0));
                columns.put("created", new TableInfo.Column("created", "INTEGER", true, 0));
                columns.put("width", new TableInfo.Column("width", "INTEGER", true, 0));
                columns.put("height", new TableInfo.Column("height", "INTEGER", true, 0));
                columns.put("hl", new TableInfo.Column("hl", "TEXT", false, 0));
                HashSet foreignKeys = new HashSet(0);
                HashSet indices = new HashSet(1);
                indices.add(new TableInfo.Index("index_sessions_id", false, Arrays.asList(new String[]{"id"})));
                TableInfo expected = new TableInfo("sessions", columns, foreignKeys, indices);
                TableInfo existing = TableInfo.read(db, "sessions");
                // Equality covers columns, foreign keys and indices, so an extra column or a
                // renamed index also fails.
                if (!expected.equals(existing)) {
                    throw new IllegalStateException("Migration didn't properly handle sessions(com.cyrolia.spruchfeder.db.pojo.QuoteSession).\n Expected:\n" + expected + "\n Found:\n" + existing);
                } else {
                    columns = new HashMap(2);
                    columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                    columns.put("color", new TableInfo.Column("color", "INTEGER", true, 0));
                    foreignKeys = new HashSet(0);
                    indices = new HashSet(2);
                    indices.add(new TableInfo.Index("index_color_color", true, Arrays.asList(new String[]{"color"})));
                    indices.add(new TableInfo.Index("index_color_id", false, Arrays.asList(new String[]{"id"})));
                    expected = new TableInfo("color", columns, foreignKeys, indices);
                    existing = TableInfo.read(db, "color");
                    if (!expected.equals(existing)) {
                        throw new IllegalStateException("Migration didn't properly handle color(com.cyrolia.spruchfeder.db.pojo.ColorHistory).\n Expected:\n" + expected + "\n Found:\n" + existing);
                    } else {
                        columns = new HashMap(2);
                        columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                        columns.put("font", new TableInfo.Column("font", "TEXT", false, 0));
                        foreignKeys = new HashSet(0);
                        indices = new HashSet(2);
                        indices.add(new TableInfo.Index("index_font_font", true, Arrays.asList(new String[]{"font"})));
                        indices.add(new TableInfo.Index("index_font_id", false, Arrays.asList(new String[]{"id"})));
                        expected = new TableInfo("font", columns, foreignKeys, indices);
                        existing = TableInfo.read(db, "font");
                        if (!expected.equals(existing)) {
                            throw new IllegalStateException("Migration didn't properly handle font(com.cyrolia.spruchfeder.db.pojo.FontHistory).\n Expected:\n" + expected + "\n Found:\n" + existing);
                        } else {
                            columns = new HashMap(5);
                            columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                            columns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
                            columns.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0));
                            columns.put("mime", new TableInfo.Column("mime", "TEXT", false, 0));
                            columns.put("localfile", new TableInfo.Column("localfile", "TEXT", false, 0));
                            foreignKeys = new HashSet(0);
                            indices = new HashSet(2);
                            indices.add(new TableInfo.Index("index_shares_id", true, Arrays.asList(new String[]{"id"})));
                            indices.add(new TableInfo.Index("index_shares_timestamp", false, Arrays.asList(new String[]{"timestamp"})));
                            expected = new TableInfo("shares", columns, foreignKeys, indices);
                            existing = TableInfo.read(db, "shares");
                            if (!expected.equals(existing)) {
                                throw new IllegalStateException("Migration didn't properly handle shares(com.cyrolia.spruchfeder.db.pojo.ShareHistory).\n Expected:\n" + expected + "\n Found:\n" + existing);
                            }
                        }
                    }
                }
            }
        }, "8b214405c1820375fa35f2d586ddbf2e");
        // Passes openHelper as the SQLite callback, so the create, upgrade and open events reach
        // the delegate above. The file name comes from the configuration.
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the deletes, checkpoint and vacuum below
        // block on disk I/O.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four deletes share one transaction, so either every table is emptied or, on an
            // exception, none is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `sessions`");
            _db.execSQL("DELETE FROM `color`");
            _db.execSQL("DELETE FROM `font`");
            _db.execSQL("DELETE FROM `shares`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, after the transaction ends. The full WAL checkpoint copies logged
            // pages into the main file so that VACUUM can then shrink it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside an open transaction, so it is skipped while an outer
            // transaction is still active on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Writes to these tables invalidate observed queries. A table left out here would leave
        // its LiveData stale.
        return new InvalidationTracker(this, new String[]{"sessions", "color", "font", "shares"});
    }

    /**
     * Double-checked locking: the first check avoids the lock once the DAO exists, and the second
     * check inside the lock stops two threads from creating two instances.
     */
    @Override
    public UserDao getDao() {
        if(this.dao != null) {
            return this.dao;
        } else {
            synchronized(this) {
                if(this.dao == null) {
                    this.dao = new HistoryDaoImpl(this);
                }
                return this.dao;
            }
        }
    }
}
