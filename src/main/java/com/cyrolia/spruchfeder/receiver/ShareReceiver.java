/*
 * Handles the broadcast sent after the user picks a target in a share chooser. It logs every
 * extra, reads the chosen app's package name, stores a ShareHistory row on the disk IO executor
 * and reports the share to Answers and Firebase Analytics. Injection has to come first in
 * onReceive, because the DAO and executor fields stay null until then.
 */
package com.cyrolia.spruchfeder.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.cyrolia.spruchfeder.AppExecutors;
import com.cyrolia.spruchfeder.db.UserDao;
import com.cyrolia.spruchfeder.db.pojo.ShareHistory;

import java.util.Set;

import timber.log.Timber;
import dagger.android.AndroidInjection;

import javax.inject.Inject;

public class ShareReceiver extends BroadcastReceiver {

    /**
     * Keys of extras that the sender of this broadcast puts into the intent; the MIME and FILEPATH
     * values end up in the stored history row.
     */
    public static final String NAME = "NAME";
    public static final String METHOD = "METHOD";
    public static final String MIME = "MIME";
    public static final String FILEPATH = "FILEPATH";

    @Inject
    UserDao quotesSessionDao;

    @Inject
    AppExecutors executors;

    public ShareReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Fills quotesSessionDao and executors, which the history insert below needs.
        AndroidInjection.inject(this, context);

        Set<String> keys = intent.getExtras().keySet();
        for (String key : keys) {
            Timber.w("SHARE: " + key + ": " + intent.getExtras().get(key) + " - " + intent.getExtras().get(key).getClass().getName());
        }

        String packageName = null;
        try {
            // EXTRA_CHOSEN_COMPONENT names the app picked in the chooser. If it is absent, the
            // exception is caught and packageName stays null, so the share event is skipped. The
            // history row and the share_type events below are still recorded, with a null package.
            ComponentName componentName = intent.getExtras().getParcelable(Intent.EXTRA_CHOSEN_COMPONENT);
            packageName = componentName.getPackageName();

            Answers.getInstance().logShare(new ShareEvent().putCustomAttribute("status", "done").putCustomAttribute("packagename", packageName));

        } catch (Exception e) {
            e.printStackTrace();
        }

        String optName = intent.getExtras().getString(NAME);
        String optMethod = intent.getExtras().getString(METHOD);
        String optMime = intent.getExtras().getString(MIME);
        String optPath = intent.getExtras().getString(FILEPATH);

        ShareHistory share = new ShareHistory(packageName, optMime, optPath);
        // The insert runs off the main thread; share is captured by the runnable because it is
        // effectively final.
        executors.getDiskIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                quotesSessionDao.insertShares(share);
            }
        });

        Answers.getInstance().logCustom(new CustomEvent("share_type").putCustomAttribute("mime", optMime).putCustomAttribute("package", packageName));
        Bundle bundle = new Bundle();
        bundle.putString("mime", optMime);
        bundle.putString("package", packageName);
        FirebaseAnalytics.getInstance(context).logEvent("SHARE_TYPE", bundle);

        Timber.i("share "+optMime + " to app: "+packageName+" ");
    }
}
