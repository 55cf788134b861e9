/*
 * Writes the two injected fields of a ViewModelFragment. injectMembers casts its argument and
 * calls injectFragment, which takes one value from each provider and stores it through the static
 * setters. The static setters can also be called directly with values already at hand.
 */
package com.cyrolia.spruchfeder.ui;

import android.arch.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Implements the raw MembersInjector type, so injectMembers accepts any Object and relies on its
 * cast.
 */
public final class ViewModelFragmentMembersInjector implements MembersInjector {
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;
    private final Provider<FragmentNavigator> navigatorProvider;

    public ViewModelFragmentMembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
            Provider<FragmentNavigator> navigatorProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.navigatorProvider = navigatorProvider;
    }

    @Override
    public void injectMembers(Object instance) {
        // instance must be a ViewModelFragment. Any other type throws ClassCastException here.
        injectFragment((ViewModelFragment) instance);
    }

    public void injectFragment(ViewModelFragment fragment) {
        // The two fields are independent, so the order of these calls does not matter.
        injectViewModelFactory(fragment, viewModelFactoryProvider.get());
        injectNavigator(fragment,navigatorProvider.get());
    }

    public static void injectViewModelFactory(ViewModelFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectNavigator(ViewModelFragment instance, FragmentNavigator navigator) {
        instance.navigator = navigator;
    }
}
