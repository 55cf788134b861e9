/*
 * Wiring for injecting StyleFragment: a subcomponent whose builder receives the fragment instance,
 * added to the fragment injector map keyed by the StyleFragment class.
 */
package com.cyrolia.spruchfeder.di;

import android.support.v4.app.Fragment;

import com.cyrolia.spruchfeder.ui.format.StyleFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.support.FragmentKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentBuildersModule_ContributeStyleFragment.StyleFragmentSubcomponent.class)
public abstract class FragmentBuildersModule_ContributeStyleFragment {
  private FragmentBuildersModule_ContributeStyleFragment() {}

  /**
   * Resolved by the fragment's exact runtime class; each injection of a StyleFragment builds a new
   * subcomponent from this builder.
   */
  @Binds
  @IntoMap
  @FragmentKey(StyleFragment.class)
  abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(StyleFragmentSubcomponent.Builder builder);

  @Subcomponent
  public interface StyleFragmentSubcomponent extends AndroidInjector<StyleFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<StyleFragment> {
    }
  }
}
