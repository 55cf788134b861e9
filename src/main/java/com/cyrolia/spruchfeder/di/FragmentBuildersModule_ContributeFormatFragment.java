/*
 * Wiring for injecting FormatFragment: a subcomponent whose builder receives the fragment
 * instance, added to the fragment injector map keyed by the FormatFragment class.
 */
package com.cyrolia.spruchfeder.di;

import android.support.v4.app.Fragment;

import com.cyrolia.spruchfeder.ui.format.FormatFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.support.FragmentKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentBuildersModule_ContributeFormatFragment.FormatFragmentSubcomponent.class)
public abstract class FragmentBuildersModule_ContributeFormatFragment {
  private FragmentBuildersModule_ContributeFormatFragment() {}

  /**
   * The builder becomes the factory stored under this key, so each FormatFragment injection runs
   * through a subcomponent of its own.
   */
  @Binds
  @IntoMap
  @FragmentKey(FormatFragment.class)
  abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(FormatFragmentSubcomponent.Builder builder);

  @Subcomponent
  public interface FormatFragmentSubcomponent extends AndroidInjector<FormatFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<FormatFragment> {
    }
  }
}
