/*
 * Requests a generated injector subcomponent so a ShareReceiver can have its fields injected from
 * the app-wide bindings.
 */
package com.cyrolia.spruchfeder.di;

import com.cyrolia.spruchfeder.receiver.ShareReceiver;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class ShareModule {

  @ContributesAndroidInjector
  abstract ShareReceiver contributeShareReceiver();
}
