/*
 * Injects a ShareActivity by taking one UserDao and one AppExecutors from their providers and
 * assigning them to the activity's fields. injectMembers casts its argument and hands off to
 * injectFields.
 */
package com.cyrolia.spruchfeder.activites;

import com.cyrolia.spruchfeder.AppExecutors;
import com.cyrolia.spruchfeder.db.UserDao;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * setDao fills the field named database.
 */
public final class ShareActivity_MembersInjector implements MembersInjector {
  private final Provider<UserDao> daoProvider;

  private final Provider<AppExecutors> appExecutorsProvider;

  public ShareActivity_MembersInjector(Provider<UserDao> daoProvider, Provider<AppExecutors> appExecutorsProvider) {
    this.daoProvider = daoProvider;
    this.appExecutorsProvider = appExecutorsProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    injectFields((ShareActivity) instance);
  }

  public void injectFields(ShareActivity instance) {
    // The two assignments are independent, so their order does not matter.
    setDao(instance, daoProvider.get());
    setAppExecutors(instance, appExecutorsProvider.get());
  }

  public static void setDao(ShareActivity instance, UserDao dao) {
    instance.database = dao;
  }

  public static void setAppExecutors(ShareActivity instance, AppExecutors appExecutors) {
    instance.appExecutors = appExecutors;
  }
}
