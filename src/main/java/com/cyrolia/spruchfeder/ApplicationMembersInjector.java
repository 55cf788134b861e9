/*
 * Writes the two dispatching injectors into an Application's package-private fields. injectMembers
 * casts its argument to Application and pulls one value from each provider per call, while the
 * static setters let a single field be set directly.
 */
package com.cyrolia.spruchfeder;

import android.app.Activity;
import android.content.BroadcastReceiver;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class ApplicationMembersInjector implements MembersInjector {
    private final Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider;
    private final Provider<DispatchingAndroidInjector<BroadcastReceiver>> broadcastReceiverInjectorProvider;

    public ApplicationMembersInjector(Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider,
            Provider<DispatchingAndroidInjector<BroadcastReceiver>> broadcastReceiverInjectorProvider) {
        this.activityInjectorProvider = activityInjectorProvider;
        this.broadcastReceiverInjectorProvider = broadcastReceiverInjectorProvider;
    }

    @Override
    public void injectMembers(Object instance) {
        // Any instance that is not an Application throws ClassCastException here.
        this.injectFields((Application)instance);
    }

    public void injectFields(Application instance) {
        // Both providers are queried on each injection; whether they return shared or new objects
        // depends on their bindings.
        injectActivityInjector(instance, this.activityInjectorProvider.get());
        injectBroadcastReceiverInjector(instance, this.broadcastReceiverInjectorProvider.get());
    }

    public static void injectActivityInjector(Application instance, DispatchingAndroidInjector<Activity> activityInjector) {
        instance.activityInjector = activityInjector;
    }

    public static void injectBroadcastReceiverInjector(Application instance, DispatchingAndroidInjector<BroadcastReceiver> broadcastReceiverInjector) {
        instance.broadcastReceiverInjector = broadcastReceiverInjector;
    }
}
