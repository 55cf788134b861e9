/*
 * Sets ShareReceiver's two injected fields from providers. injectMembers takes one value from each
 * provider and hands it to the matching static setter, which writes the package-visible field
 * directly. The static setters can also be called on their own with values already at hand.
 */
package com.cyrolia.spruchfeder.receiver;

import com.cyrolia.spruchfeder.AppExecutors;
import com.cyrolia.spruchfeder.db.UserDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareReceiver_MembersInjector implements MembersInjector<ShareReceiver> {
    private final Provider<UserDao> quotesSessionDaoProvider;
    private final Provider<AppExecutors> executorsProvider;

    public ShareReceiver_MembersInjector(
            Provider<UserDao> quotesSessionDaoProvider, Provider<AppExecutors> executorsProvider) {
        this.quotesSessionDaoProvider = quotesSessionDaoProvider;
        this.executorsProvider = executorsProvider;
    }

    public static MembersInjector<ShareReceiver> create(Provider<UserDao> quotesSessionDaoProvider, Provider<AppExecutors> executorsProvider) {
        return new ShareReceiver_MembersInjector(quotesSessionDaoProvider, executorsProvider);
    }

    @Override
    public void injectMembers(ShareReceiver instance) {
        // The DAO is set first, then the executors. Each call asks the providers again, so which
        // instance arrives depends on the providers' scope.
        injectQuotesSessionDao(instance, quotesSessionDaoProvider.get());
        injectExecutors(instance, executorsProvider.get());
    }

    public static void injectQuotesSessionDao(ShareReceiver instance, UserDao quotesSessionDao) {
        instance.quotesSessionDao = quotesSessionDao;
    }

    public static void injectExecutors(ShareReceiver instance, AppExecutors executors) {
        instance.executors = executors;
    }
}
