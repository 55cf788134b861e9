/*
 * Supplies one Room database and its DAO as singletons, so every injection shares the same
 * instance; the view model bindings are pulled in here too.
 */
package com.cyrolia.spruchfeder.di;

import android.app.Application;
import android.arch.persistence.room.Room;

import com.cyrolia.spruchfeder.db.UserDb;
import com.cyrolia.spruchfeder.db.UserDao;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(includes = ViewModelModule.class)
class AppModule {

  @Singleton
  @Provides
  UserDao provideQuoteSessionDao(UserDb db) {
    return db.getDao();
  }

  @Singleton
  @Provides
  UserDb provideDb(Application app) {
    // The registered 1-to-2 migration is used for that upgrade; any other version change without a
    // migration makes Room drop and recreate the database, losing stored rows.
    return Room.databaseBuilder(app, UserDb.class, "spruch.db")
        .fallbackToDestructiveMigration()
        .addMigrations(UserDb.MIGRATION_1_2)
        .build();
  }
}
