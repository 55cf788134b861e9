/*
 * Abstract Room database that exposes the single DAO and a schema migration step.
 */
package com.cyrolia.spruchfeder.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;

public abstract class UserDb extends RoomDatabase {


    public abstract UserDao getDao();



    /**
     * Once registered with the database builder, lets Room open a version 1 file as version 2 by
     * only bumping the version, so all rows are kept.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Nothing to change between version 1 and 2.
        }
    };


}
