/*
 * Requests a generated injector subcomponent for ShareActivity with no extra modules, so it sees
 * only the app-wide bindings.
 */
package com.cyrolia.spruchfeder.di;

import com.cyrolia.spruchfeder.activites.ShareActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class ShareActivityModule {

  @ContributesAndroidInjector()
  abstract ShareActivity contributeShareActivity();
}
