/*
 * Requests a generated injector subcomponent for MainActivity that installs the fragment bindings,
 * so the fragments it hosts can be injected too.
 */
package com.cyrolia.spruchfeder.di;

import com.cyrolia.spruchfeder.activites.MainActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class MainActivityModule {

  @ContributesAndroidInjector(modules = FragmentBuildersModule.class)
  abstract MainActivity contributeMainActivity();
}
