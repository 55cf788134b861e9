/*
 * Root singleton Dagger graph: combines the app-wide database bindings with the Android injector
 * modules for the share receiver, share activity and main activity.
 */
package com.cyrolia.spruchfeder.di;

import com.cyrolia.spruchfeder.Application;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.AndroidInjectionModule;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AndroidInjectionModule.class,
    AppModule.class,
    ShareModule.class,
    ShareActivityModule.class,
    MainActivityModule.class})
public interface AppComponent {

  void inject(Application app);

  @Component.Builder
  interface Builder {

    @BindsInstance
    Builder application(android.app.Application application);

    AppComponent build();
  }
}
