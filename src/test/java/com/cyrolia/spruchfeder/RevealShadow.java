// Host part for the runs with native graphics: a circular reveal is a RenderNodeAnimator that only the hardware
// renderer's thread runs, so under Robolectric it never ends. This gives an animator of the same length that does.
package com.cyrolia.spruchfeder;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ViewAnimationUtils.class)
public class RevealShadow {

    /**
     * The view and the center are ignored. The returned ValueAnimator only counts from startRadius
     * to endRadius with its default duration and has no update listener, so the view's drawing
     * never changes. Listeners that callers add still get their start and end calls on the main
     * looper.
     */
    @Implementation
    protected static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return ValueAnimator.ofFloat(startRadius, endRadius);
    }
}
