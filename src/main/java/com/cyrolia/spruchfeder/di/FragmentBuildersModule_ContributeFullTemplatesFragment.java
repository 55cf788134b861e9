/*
 * Wiring for injecting FullTemplatesFragment: a subcomponent whose builder receives the fragment
 * instance, registered in the fragment injector map under the FullTemplatesFragment class.
 */
package com.cyrolia.spruchfeder.di;

import android.support.v4.app.Fragment;

import com.cyrolia.spruchfeder.ui.content.FullTemplatesFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.support.FragmentKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentBuildersModule_ContributeFullTemplatesFragment.FullTemplatesFragmentSubcomponent.class)
public abstract class FragmentBuildersModule_ContributeFullTemplatesFragment {
  private FragmentBuildersModule_ContributeFullTemplatesFragment() {}

  /**
   * Only this exact class key resolves to the builder, and each injection of a
   * FullTemplatesFragment builds a new subcomponent from it.
   */
  @Binds
  @IntoMap
  @FragmentKey(FullTemplatesFragment.class)
  abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(FullTemplatesFragmentSubcomponent.Builder builder);

  @Subcomponent
  public interface FullTemplatesFragmentSubcomponent extends AndroidInjector<FullTemplatesFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<FullTemplatesFragment> {
    }
  }
}
