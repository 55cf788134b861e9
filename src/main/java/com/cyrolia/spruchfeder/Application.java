package com.cyrolia.spruchfeder;

import android.app.Activity;
import android.content.BroadcastReceiver;

import com.applovin.c.n;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.h;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.i;
import com.google.firebase.firestore.j;
import com.cyrolia.spruchfeder.gif.TenorClient;
import com.cyrolia.spruchfeder.fonts.FontManager;
import com.cyrolia.spruchfeder.util.logging.AnalyticsLogger;
import com.cyrolia.spruchfeder.util.logging.DefaultLogger;
import com.cyrolia.spruchfeder.util.binding.core.SettingsBinder;
import com.cyrolia.spruchfeder.di.AppInjector;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.c;

import javax.inject.Inject;

public class Application extends android.support.d.b_2 implements dagger.android.e, dagger.android.f {
    @Inject
    DispatchingAndroidInjector<Activity> activityInjector;
    @Inject
    DispatchingAndroidInjector<BroadcastReceiver> broadcastReceiverInjector;

    static {
        // Runs once when the class is loaded, before onCreate.
        android.support.v7.app.f.a(true);
    }



    @Override
    public c c() {
        return getActivityInjector();
    }



    @Override
    public void onCreate() {

        super.onCreate();
        CrashlyticsCore core = new CrashlyticsCore.Builder()
                .build();
        Crashlytics crashlytics = new Crashlytics.Builder()
                .core(core)
                .build();
        // Crash reporting starts first, so a failure in any later setup step is reported.
        io.fabric.sdk.android.c.a(this, crashlytics);

        // The loggers are planted before initRemoteConfig and initFirebase, which log through
        // them.
        b.a.a_2.a(new DefaultLogger());
        b.a.a_2.a(new AnalyticsLogger(FirebaseAnalytics.getInstance(this)));

        //Dagger
        AppInjector.init(this);
        // Preferences must be ready before initRemoteConfig, which calls recordAppStart and
        // updates the stored counters.
        SettingsBinder.initPreferences(this);
        AppConfig.initRemoteConfig();
        initFirebase();
        // This reads remote config values, so it has to follow initRemoteConfig.
        initAdSdks();


        //Fresco
        Fresco.initialize(this);

        // init font manager
        FontManager.init(this);

        // init tenor api
        TenorClient.init(this);
    }


    private void initAdSdks() {
        if(!AppConfig.isAdsEnabled()) return;
        h.a(this, AppConfig.getAdmobAppId());
        // A failure here is reported and swallowed, so the rest of onCreate still runs.
        try{
            n.b(this);
        }catch(Exception e){
            com.google.a.a.a.a.a.a_2.a(e);
        }

    }


    private void initFirebase() {

        com.google.firebase.a_2 firebase = com.google.firebase.a_2.d();
        firebase.c(true);
        b.a.a_2.a("Firebase DB: " + firebase.c().c());
        b.a.a_2.a("Firebase App id: " + firebase.c().b());
        b.a.a_2.a("Firebase App project id: " + firebase.c().f());
        b.a.a_2.a("Firebase App storage bucket: " + firebase.c().e());
        b.a.a_2.a("Firebase App GCM: " + firebase.c().d());

        i.a(false);
        i.a().a(new j.a_2()
                .b(true)
                .a(true)
                .a());
        FirebaseAuth auth = FirebaseAuth.getInstance();

        com.google.firebase.auth.c firebaseUser = auth.a();
        // Without a current user, auth.d() is started. The crash user id is set only if that task
        // succeeds, and a failure is only logged.
        if (firebaseUser == null) {

            try {
                auth.d()
                        .a((com.google.android.gms.tasks.d<com.google.firebase.auth.a_2>) result -> {
                            try {
                                Crashlytics.setUserIdentifier(result.a().a());
                            } catch (Exception e) {
                                com.google.a.a.a.a.a.a_2.a(e);
                            }
                        })
                        .a((com.google.android.gms.tasks.c) e -> b.a.a_2.a(e));
            } catch (Exception e) {
                b.a.a_2.a(e);
            }
        } else {
            // With an existing user, the id, email and name are attached to crash reports.
            Crashlytics.setUserIdentifier(firebaseUser.a());
            Crashlytics.setUserEmail(firebaseUser.i());
            Crashlytics.setUserName(firebaseUser.g());

        }

    }

    public DispatchingAndroidInjector<Activity> getActivityInjector() {
        return activityInjector;
    }

    @Override
    public c<BroadcastReceiver> b() {
        return broadcastReceiverInjector;
    }


}
