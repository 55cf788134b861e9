/*
 * Wraps an Activity to launch other activities for a result, adding a shared-element scene
 * transition when the feature flag allows it. It can also install slide enter and exit transitions
 * on API 21 and above. Instances come only from create() and keep the activity for later calls.
 */
package com.cyrolia.spruchfeder.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.transition.Slide;

@TargetApi(21)
public class ActivityTransitionHelper {

    private Handler handler = new Handler();

    protected Activity activity;

    private final static int[] STATE_CHECKED_SET = {android.R.attr.state_checked};

    private final static int[] EMPTY_STATE_SET = {};

    private ActivityTransitionHelper(Activity activity){
        this.activity = activity;
    }

    public static ActivityTransitionHelper create(Activity activity){
        return new ActivityTransitionHelper(activity);
    }

    private static boolean isLollipop(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public void startWithTransition(Intent intent, int requestCode, Pair... view){
        // Options are built only when at least one shared-element pair is passed; a null or empty
        // varargs array leaves them null.
        ActivityOptionsCompat options = (view != null && view.length > 0) ? ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view) : null ;
        if(FeatureFlags.isTransitionEnabled()){
            // A null bundle is passed when no options were built, so the launch uses the default
            // animation.
            activity.startActivityForResult(intent, requestCode, options != null ? options.toBundle() : null);
        } else
            activity.startActivityForResult(intent, requestCode);
    }

    public boolean applySlideTransitions() {
        // Slide exists only from Lollipop on; false tells the caller that no transitions were set.
        if(isLollipop()){
            activity.getWindow().setEnterTransition(new Slide());
            activity.getWindow().setExitTransition(new Slide());
            return true;
        }
        return false;
    }
}
