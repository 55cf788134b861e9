/*
 * Holds one animation interpolator for the whole process, loaded on first use: fast-out-slow-in on
 * Lollipop and later, accelerate-decelerate before. Later calls return that same instance whatever
 * context they pass.
 */
package com.cyrolia.spruchfeder.util;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class InterpolatorCache
{
    private static Interpolator interpolator;

    private InterpolatorCache()
    {

    }

    public static Interpolator getInterpolator(Context context)
    {
        if(interpolator == null)
            interpolator = AnimationUtils.loadInterpolator(context,FeatureFlags.isLollipopOrAbove() ? android.R.interpolator.fast_out_slow_in : android.R.interpolator.accelerate_decelerate);

        return interpolator;
    }
}
