/*
 * Dagger Factory for MainViewModel. get and createViewModel each build an instance from the
 * current values of the DAO and executor providers, and the static create wraps both providers
 * into such a factory.
 */
package com.cyrolia.spruchfeder.ui;

import com.cyrolia.spruchfeder.AppExecutors;
import com.cyrolia.spruchfeder.db.UserDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModelFactory implements Factory<MainViewModel> {
    @Override
    public MainViewModel get() {
        // Every call builds a new MainViewModel; nothing is cached here.
        return createViewModel();
    }

    private final Provider<UserDao> sessionDaoProvider;
    private final Provider<AppExecutors> executorsProvider;

    public MainViewModelFactory(Provider<UserDao> sessionDaoProvider, Provider<AppExecutors> executorsProvider) {
        this.sessionDaoProvider = sessionDaoProvider;
        this.executorsProvider = executorsProvider;
    }

    public MainViewModel createViewModel() {
        return new MainViewModel(sessionDaoProvider.get(), executorsProvider.get());
    }

    public static Factory<MainViewModel> create(Provider<UserDao> sessionDaoProvider, Provider<AppExecutors> executorsProvider) {
        return new MainViewModelFactory(sessionDaoProvider, executorsProvider);
    }
}
