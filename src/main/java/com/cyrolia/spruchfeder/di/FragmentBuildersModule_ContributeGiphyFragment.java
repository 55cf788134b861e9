/*
 * Wiring for injecting TrendingFragment: a subcomponent whose builder receives the fragment
 * instance, registered in the fragment injector map under the TrendingFragment class.
 */
package com.cyrolia.spruchfeder.di;

import android.support.v4.app.Fragment;

import com.cyrolia.spruchfeder.ui.content.TrendingFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.support.FragmentKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentBuildersModule_ContributeGiphyFragment.TrendingFragmentSubcomponent.class)
public abstract class FragmentBuildersModule_ContributeGiphyFragment {
  private FragmentBuildersModule_ContributeGiphyFragment() {}

  /**
   * The key is TrendingFragment even though the enclosing module is named after Giphy; lookups use
   * the fragment's runtime class, so this key decides which fragment is matched.
   */
  @Binds
  @IntoMap
  @FragmentKey(TrendingFragment.class)
  abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(TrendingFragmentSubcomponent.Builder builder);

  @Subcomponent
  public interface TrendingFragmentSubcomponent extends AndroidInjector<TrendingFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<TrendingFragment> {
    }
  }
}
