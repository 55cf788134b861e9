/*
 * Base activity that gets a Dagger fragment-injection dispatcher and a fragment navigator through
 * field injection, and exposes both to fragments hosted by its subclasses.
 */
package com.cyrolia.spruchfeder.activites;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.cyrolia.spruchfeder.ui.FragmentNavigator;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

import javax.inject.Inject;

public abstract class BaseActivity extends AppCompatActivity implements HasSupportFragmentInjector {
    @Inject
    DispatchingAndroidInjector<Fragment> dispatchingAndroidInjector;

    @Inject
    FragmentNavigator navigationController;

    @Override
    public DispatchingAndroidInjector<Fragment> supportFragmentInjector() {
        // Dagger's support fragment injection asks the host activity for this dispatcher, so the
        // field must be set before any fragment is injected.
        return dispatchingAndroidInjector;
    }

    public FragmentNavigator getNavigationController() {
        return navigationController;
    }
}
