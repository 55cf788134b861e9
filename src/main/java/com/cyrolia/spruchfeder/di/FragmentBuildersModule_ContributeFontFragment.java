/*
 * Wiring for injecting FontFragment: a subcomponent whose builder receives the fragment instance,
 * added to the fragment injector map keyed by the FontFragment class.
 */
package com.cyrolia.spruchfeder.di;

import android.support.v4.app.Fragment;

import com.cyrolia.spruchfeder.ui.format.FontFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.support.FragmentKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentBuildersModule_ContributeFontFragment.FontFragmentSubcomponent.class)
public abstract class FragmentBuildersModule_ContributeFontFragment {
  private FragmentBuildersModule_ContributeFontFragment() {}

  /**
   * Lookup is by the fragment's runtime class, so only FontFragment itself resolves to this
   * builder; each use yields a new subcomponent.
   */
  @Binds
  @IntoMap
  @FragmentKey(FontFragment.class)
  abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(FontFragmentSubcomponent.Builder builder);

  @Subcomponent
  public interface FontFragmentSubcomponent extends AndroidInjector<FontFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<FontFragment> {
    }
  }
}
