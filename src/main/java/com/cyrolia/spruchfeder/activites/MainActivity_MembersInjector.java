/*
 * Injects a MainActivity. The two fields it inherits from BaseActivity are set through
 * BaseActivity_MembersInjector's static setters, and then its own view model factory is set. Each
 * field takes one value drawn from its provider at injection time.
 */
package com.cyrolia.spruchfeder.activites;

import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.Fragment;

import com.cyrolia.spruchfeder.ui.FragmentNavigator;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector {
  private final Provider<DispatchingAndroidInjector<Fragment>> dispatchingAndroidInjectorProvider;

  private final Provider<FragmentNavigator> navigationControllerProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public MainActivity_MembersInjector(Provider<DispatchingAndroidInjector<Fragment>> dispatchingAndroidInjectorProvider,
      Provider<FragmentNavigator> navigationControllerProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
    this.navigationControllerProvider = navigationControllerProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    // Passing any object that is not a MainActivity makes this cast throw ClassCastException.
    injectFields((MainActivity) instance);
  }

  public void injectFields(MainActivity instance) {
    // Reusing the base setters means inherited fields are filled exactly as they are for a plain
    // BaseActivity. The three assignments are independent of one another.
    BaseActivity_MembersInjector.setDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
    BaseActivity_MembersInjector.setNavigationController(instance, navigationControllerProvider.get());
    setViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void setViewModelFactory(MainActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
