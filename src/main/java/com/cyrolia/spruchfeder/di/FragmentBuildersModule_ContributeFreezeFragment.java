/*
 * Wiring for injecting FreezeFragment: a subcomponent whose builder receives the fragment
 * instance, added to the fragment injector map keyed by the FreezeFragment class.
 */
package com.cyrolia.spruchfeder.di;

import android.support.v4.app.Fragment;

import com.cyrolia.spruchfeder.ui.edit.FreezeFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.support.FragmentKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentBuildersModule_ContributeFreezeFragment.FreezeFragmentSubcomponent.class)
public abstract class FragmentBuildersModule_ContributeFreezeFragment {
  private FragmentBuildersModule_ContributeFreezeFragment() {}

  /**
   * Storing the builder as the factory means each FreezeFragment injection gets a freshly built
   * subcomponent holding that fragment instance.
   */
  @Binds
  @IntoMap
  @FragmentKey(FreezeFragment.class)
  abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(FreezeFragmentSubcomponent.Builder builder);

  @Subcomponent
  public interface FreezeFragmentSubcomponent extends AndroidInjector<FreezeFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<FreezeFragment> {
    }
  }
}
