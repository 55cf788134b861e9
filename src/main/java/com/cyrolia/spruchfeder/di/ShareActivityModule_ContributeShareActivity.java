/*
 * Wiring for injecting ShareActivity: a subcomponent whose builder receives the activity,
 * registered in the activity injector map under the ShareActivity class.
 */
package com.cyrolia.spruchfeder.di;

import android.app.Activity;

import com.cyrolia.spruchfeder.activites.ShareActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ShareActivityModule_ContributeShareActivity.ShareActivitySubcomponent.class)
public abstract class ShareActivityModule_ContributeShareActivity {
  private ShareActivityModule_ContributeShareActivity() {}

  /**
   * Each ShareActivity injection finds this builder by class and creates a subcomponent with no
   * modules of its own.
   */
  @Binds
  @IntoMap
  @ActivityKey(ShareActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(ShareActivitySubcomponent.Builder builder);

  @Subcomponent
  public interface ShareActivitySubcomponent extends AndroidInjector<ShareActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ShareActivity> {
    }
  }
}
