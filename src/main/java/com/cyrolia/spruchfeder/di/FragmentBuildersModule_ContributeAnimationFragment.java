/*
 * Wiring for injecting AnimationFragment: a subcomponent whose builder receives the fragment
 * instance, bound into the fragment injector map under the AnimationFragment class.
 */
package com.cyrolia.spruchfeder.di;

import android.support.v4.app.Fragment;

import com.cyrolia.spruchfeder.ui.format.AnimationFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.support.FragmentKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentBuildersModule_ContributeAnimationFragment.AnimationFragmentSubcomponent.class)
public abstract class FragmentBuildersModule_ContributeAnimationFragment {
  /**
   * Private constructor, so the class is never instantiated; Dagger only reads its annotations.
   */
  private FragmentBuildersModule_ContributeAnimationFragment() {}

  /**
   * Binding the builder as the map's factory means each injection request builds a new
   * subcomponent for that one fragment.
   */
  @Binds
  @IntoMap
  @FragmentKey(AnimationFragment.class)
  abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(AnimationFragmentSubcomponent.Builder builder);

  @Subcomponent
  public interface AnimationFragmentSubcomponent extends AndroidInjector<AnimationFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<AnimationFragment> {
    }
  }
}
