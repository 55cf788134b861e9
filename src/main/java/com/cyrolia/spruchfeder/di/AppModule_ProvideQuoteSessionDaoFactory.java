/*
 * Dagger factory that obtains the DAO by fetching the database from its provider and passing it to
 * the module's provideQuoteSessionDao, rejecting a null result.
 */
package com.cyrolia.spruchfeder.di;

import com.cyrolia.spruchfeder.db.UserDb;
import com.cyrolia.spruchfeder.db.UserDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideQuoteSessionDaoFactory implements Factory<UserDao> {
  private final AppModule module;

  private final Provider<UserDb> dbProvider;

  public AppModule_ProvideQuoteSessionDaoFactory(AppModule module, Provider<UserDb> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public UserDao get() {
    // Each call first asks dbProvider for the database, which may trigger building it, then asks
    // it for the DAO; a null DAO fails with the message below.
    return Preconditions.checkNotNull(module.provideQuoteSessionDao(dbProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserDao> create(AppModule module,
      Provider<UserDb> dbProvider) {
    return new AppModule_ProvideQuoteSessionDaoFactory(module, dbProvider);
  }

  /** Proxies {@link AppModule#provideQuoteSessionDao(UserDb)}. */
  public static UserDao proxyProvideQuoteSessionDao(AppModule instance, UserDb db) {
    // Direct call into the module method with a caller-supplied database, skipping both the
    // provider lookup and the null check done in get().
    return instance.provideQuoteSessionDao(db);
  }
}
