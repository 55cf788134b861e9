/*
 * Wiring for injecting ColorFragment: a subcomponent whose builder receives the fragment instance,
 * registered in the fragment injector map under the ColorFragment class.
 */
package com.cyrolia.spruchfeder.di;

import android.support.v4.app.Fragment;

import com.cyrolia.spruchfeder.ui.format.ColorFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.support.FragmentKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentBuildersModule_ContributeColorFragment.ColorFragmentSubcomponent.class)
public abstract class FragmentBuildersModule_ContributeColorFragment {
  private FragmentBuildersModule_ContributeColorFragment() {}

  /**
   * The class key lets dagger-android find this builder from the runtime class of the fragment
   * being injected; each lookup yields a fresh subcomponent.
   */
  @Binds
  @IntoMap
  @FragmentKey(ColorFragment.class)
  abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(ColorFragmentSubcomponent.Builder builder);

  @Subcomponent
  public interface ColorFragmentSubcomponent extends AndroidInjector<ColorFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ColorFragment> {
    }
  }
}
