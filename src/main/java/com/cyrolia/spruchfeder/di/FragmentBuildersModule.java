/*
 * Declares fourteen fragment types from the content, edit and format screens that Dagger should
 * generate an injector subcomponent for, each registered in the fragment injector map by its
 * class. MainActivityModule installs this module in the main activity's subcomponent, so the map
 * holding these injectors lives there, and the fragments can draw on bindings from that activity
 * and from the app component. The abstract methods are never called; Dagger reads only their
 * return types, so adding a fragment to injection means adding one more method of this form.
 */
package com.cyrolia.spruchfeder.di;

import com.cyrolia.spruchfeder.ui.content.FullTemplatesFragment;
import com.cyrolia.spruchfeder.ui.content.GiphySearchFragment;
import com.cyrolia.spruchfeder.ui.content.TemplateFragment;
import com.cyrolia.spruchfeder.ui.content.TrendingFragment;
import com.cyrolia.spruchfeder.ui.edit.EditFragment;
import com.cyrolia.spruchfeder.ui.edit.FreezeFragment;
import com.cyrolia.spruchfeder.ui.format.AnimationFragment;
import com.cyrolia.spruchfeder.ui.format.ColorFragment;
import com.cyrolia.spruchfeder.ui.format.ColorKeyboardFragment;
import com.cyrolia.spruchfeder.ui.format.FilterFragment;
import com.cyrolia.spruchfeder.ui.format.FontFragment;
import com.cyrolia.spruchfeder.ui.format.FormatFragment;
import com.cyrolia.spruchfeder.ui.format.ImageFragment;
import com.cyrolia.spruchfeder.ui.format.StyleFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class FragmentBuildersModule {

  @ContributesAndroidInjector
  abstract StyleFragment contributeStyleFragment();

  @ContributesAndroidInjector
  abstract AnimationFragment contributeAnimationFragment();

  @ContributesAndroidInjector
  abstract ImageFragment contributeImageFragment();

  @ContributesAndroidInjector
  abstract ColorFragment contributeColorFragment();

  @ContributesAndroidInjector
  abstract ColorKeyboardFragment contributeColorKeyboardFragment();

  @ContributesAndroidInjector
  abstract FontFragment contributeFontFragment();

  /**
   * The method name and the injected type differ here: this entry registers TemplateFragment.
   */
  @ContributesAndroidInjector
  abstract TemplateFragment contributeTextFragment();

  /**
   * Likewise, this entry registers TrendingFragment, which is the key used in the matching
   * generated module.
   */
  @ContributesAndroidInjector
  abstract TrendingFragment contributeGiphyFragment();

  @ContributesAndroidInjector
  abstract GiphySearchFragment contributeGiphySearchFragment();

  @ContributesAndroidInjector
  abstract FullTemplatesFragment contributeFullTemplatesFragment();

  @ContributesAndroidInjector
  abstract EditFragment contributeEditFragment();

  @ContributesAndroidInjector
  abstract FreezeFragment contributeFreezeFragment();

  @ContributesAndroidInjector
  abstract FilterFragment contributeFilterFragment();

  @ContributesAndroidInjector
  abstract FormatFragment contributeFormatFragment();
}
