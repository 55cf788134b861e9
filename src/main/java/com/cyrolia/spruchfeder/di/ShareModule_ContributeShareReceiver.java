/*
 * Wiring for injecting ShareReceiver: a subcomponent whose builder receives the receiver instance,
 * bound into the broadcast-receiver injector map.
 */
package com.cyrolia.spruchfeder.di;

import android.content.BroadcastReceiver;

import com.cyrolia.spruchfeder.receiver.ShareReceiver;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.BroadcastReceiverKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ShareModule_ContributeShareReceiver.ShareReceiverSubcomponent.class)
public abstract class ShareModule_ContributeShareReceiver {
  private ShareModule_ContributeShareReceiver() {}

  /**
   * Keyed into the broadcast-receiver map, not the activity or fragment maps, matching the
   * receiver's base type; each injection builds a new subcomponent.
   */
  @Binds
  @IntoMap
  @BroadcastReceiverKey(ShareReceiver.class)
  abstract AndroidInjector.Factory<? extends BroadcastReceiver> bindAndroidInjectorFactory(ShareReceiverSubcomponent.Builder builder);

  @Subcomponent
  public interface ShareReceiverSubcomponent extends AndroidInjector<ShareReceiver> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ShareReceiver> {
    }
  }
}
