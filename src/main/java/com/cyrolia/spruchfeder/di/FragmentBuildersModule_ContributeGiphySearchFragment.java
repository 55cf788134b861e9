/*
 * Wiring for injecting GiphySearchFragment: a subcomponent whose builder receives the fragment
 * instance, registered in the fragment injector map under the GiphySearchFragment class.
 */
package com.cyrolia.spruchfeder.di;

import android.support.v4.app.Fragment;

import com.cyrolia.spruchfeder.ui.content.GiphySearchFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.support.FragmentKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentBuildersModule_ContributeGiphySearchFragment.GiphySearchFragmentSubcomponent.class)
public abstract class FragmentBuildersModule_ContributeGiphySearchFragment {
  private FragmentBuildersModule_ContributeGiphySearchFragment() {}

  /**
   * Each GiphySearchFragment injection looks up this key by the fragment's class and builds a new
   * subcomponent through the bound builder.
   */
  @Binds
  @IntoMap
  @FragmentKey(GiphySearchFragment.class)
  abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(GiphySearchFragmentSubcomponent.Builder builder);

  @Subcomponent
  public interface GiphySearchFragmentSubcomponent extends AndroidInjector<GiphySearchFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<GiphySearchFragment> {
    }
  }
}
