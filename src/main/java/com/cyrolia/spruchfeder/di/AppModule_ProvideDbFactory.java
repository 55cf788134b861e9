/*
 * Dagger factory that builds the database by passing the Application from its provider to the
 * module's provideDb and rejecting a null result.
 */
package com.cyrolia.spruchfeder.di;

import android.app.Application;

import com.cyrolia.spruchfeder.db.UserDb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideDbFactory implements Factory<UserDb> {
  private final AppModule module;

  private final Provider<Application> appProvider;

  public AppModule_ProvideDbFactory(AppModule module, Provider<Application> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public UserDb get() {
    // No caching happens here: each get() fetches the Application and calls provideDb again, and a
    // null return fails with the message below instead of reaching callers.
    return Preconditions.checkNotNull(module.provideDb(appProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserDb> create(AppModule module, Provider<Application> appProvider) {
    return new AppModule_ProvideDbFactory(module, appProvider);
  }

  /** Proxies {@link AppModule#provideDb(Application)}. */
  public static UserDb proxyProvideDb(AppModule instance, Application app) {
    // Unlike get(), no null check is applied, so whatever provideDb returns, null included, goes
    // straight to the caller.
    return instance.provideDb(app);
  }
}
