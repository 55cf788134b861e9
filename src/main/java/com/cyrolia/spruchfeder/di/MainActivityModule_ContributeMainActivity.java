/*
 * Wiring for injecting MainActivity: a subcomponent whose builder receives the activity,
 * registered in the activity injector map under the MainActivity class.
 */
package com.cyrolia.spruchfeder.di;

import android.app.Activity;

import com.cyrolia.spruchfeder.activites.MainActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@Module(subcomponents = MainActivityModule_ContributeMainActivity.MainActivitySubcomponent.class)
public abstract class MainActivityModule_ContributeMainActivity {
  private MainActivityModule_ContributeMainActivity() {}

  /**
   * Keyed by activity class, so injecting a MainActivity finds this builder and builds a new
   * subcomponent for that activity instance.
   */
  @Binds
  @IntoMap
  @ActivityKey(MainActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(MainActivitySubcomponent.Builder builder);

  /**
   * Installing FragmentBuildersModule here makes the fragment subcomponents children of this one,
   * so they see the activity's bindings as well as the app-wide ones.
   */
  @Subcomponent(modules = FragmentBuildersModule.class)
  public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<MainActivity> {
    }
  }
}
