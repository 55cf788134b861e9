/*
 * Wiring for injecting ImageFragment: a subcomponent whose builder receives the fragment instance,
 * added to the fragment injector map keyed by the ImageFragment class.
 */
package com.cyrolia.spruchfeder.di;

import android.support.v4.app.Fragment;

import com.cyrolia.spruchfeder.ui.format.ImageFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.support.FragmentKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentBuildersModule_ContributeImageFragment.ImageFragmentSubcomponent.class)
public abstract class FragmentBuildersModule_ContributeImageFragment {
  private FragmentBuildersModule_ContributeImageFragment() {}

  /**
   * The builder stands in as the injector factory for this key, so each ImageFragment injection
   * creates its own subcomponent.
   */
  @Binds
  @IntoMap
  @FragmentKey(ImageFragment.class)
  abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(ImageFragmentSubcomponent.Builder builder);

  @Subcomponent
  public interface ImageFragmentSubcomponent extends AndroidInjector<ImageFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ImageFragment> {
    }
  }
}
