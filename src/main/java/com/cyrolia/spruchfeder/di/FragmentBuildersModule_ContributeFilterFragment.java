/*
 * Wiring for injecting FilterFragment: a subcomponent whose builder receives the fragment
 * instance, added to the fragment injector map keyed by the FilterFragment class.
 */
package com.cyrolia.spruchfeder.di;

import android.support.v4.app.Fragment;

import com.cyrolia.spruchfeder.ui.format.FilterFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.support.FragmentKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentBuildersModule_ContributeFilterFragment.FilterFragmentSubcomponent.class)
public abstract class FragmentBuildersModule_ContributeFilterFragment {
  private FragmentBuildersModule_ContributeFilterFragment() {}

  /**
   * The builder serves as the injector factory for this key; each call produces a new subcomponent
   * bound to the one FilterFragment.
   */
  @Binds
  @IntoMap
  @FragmentKey(FilterFragment.class)
  abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(FilterFragmentSubcomponent.Builder builder);

  @Subcomponent
  public interface FilterFragmentSubcomponent extends AndroidInjector<FilterFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<FilterFragment> {
    }
  }
}
