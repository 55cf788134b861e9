/*
 * Fills the two injectable fields of a BaseActivity from Dagger providers. injectMembers casts the
 * instance and calls injectFields, which takes one value from each provider and passes it to a
 * static setter. The static setters are public so that subclass injectors, such as
 * MainActivity_MembersInjector, can set the inherited fields the same way.
 */
package com.cyrolia.spruchfeder.activites;

import android.support.v4.app.Fragment;

import com.cyrolia.spruchfeder.ui.FragmentNavigator;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector {
  private final Provider<DispatchingAndroidInjector<Fragment>> dispatchingAndroidInjectorProvider;

  private final Provider<FragmentNavigator> navigationControllerProvider;

  public BaseActivity_MembersInjector(Provider<DispatchingAndroidInjector<Fragment>> dispatchingAndroidInjectorProvider,
      Provider<FragmentNavigator> navigationControllerProvider) {
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
    this.navigationControllerProvider = navigationControllerProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    // The cast throws ClassCastException if the object is not a BaseActivity.
    injectFields((BaseActivity) instance);
  }

  public void injectFields(BaseActivity instance) {
    // Each setter only assigns a field, so the two calls do not depend on each other's order.
    setDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
    setNavigationController(instance, navigationControllerProvider.get());
  }

  public static void setDispatchingAndroidInjector(BaseActivity instance, DispatchingAndroidInjector<Fragment> dispatchingAndroidInjector) {
    instance.dispatchingAndroidInjector = dispatchingAndroidInjector;
  }

  public static void setNavigationController(BaseActivity instance, FragmentNavigator navigationController) {
    instance.navigationController = navigationController;
  }
}
