/*
 * View helpers: a depth-first list of a view and all its descendants, toggling the light status
 * bar flag, and a screen-class check based on display metrics. The status bar helpers act only on
 * API 23 and later.
 */
package com.cyrolia.spruchfeder.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewUtils
{
    private ViewUtils()
    {

    }

    /**
     * Pre-order and recursive, with the view itself always first. A group G with children A and H,
     * where H holds B, yields [G, A, H, B].
     */
    public static ArrayList<View> getAllChildViews(View view)
    {
        if (!(view instanceof ViewGroup))
        {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(view);

            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<View>();
        result.add(view);

        ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0; i < viewGroup.getChildCount(); i++)
        {

            View child = viewGroup.getChildAt(i);

            result.addAll(getAllChildViews(child));
        }
        return result;
    }

    public static void setLightStatusBar(View window) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            int flags = window.getSystemUiVisibility();
            // Only the light status bar bit changes and other visibility flags are kept; the light
            // bar gives dark status icons.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.setSystemUiVisibility(flags);
            timber.log.Timber.d("setLightStatusBar");
        }
    }
    public static void setDarkStatusBar(View window) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            int flags = window.getSystemUiVisibility();
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.setSystemUiVisibility(flags);
            timber.log.Timber.d("setDarkStatusBar");
        }
    }

    public static boolean isTablet(Context context) {
        Resources res = context.getResources();
        Configuration conf = context.getResources().getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        // largeScreen is true when the display is square or the smallest width is at least 600dp.
        // rotated is true when width is less than height. For example, 1920x1080 with smallest
        // width 411dp gives false.
        boolean largeScreen = (dm.widthPixels != dm.heightPixels && conf.smallestScreenWidthDp < 600) == false;
        boolean rotated = (dm.widthPixels < dm.heightPixels);
        return largeScreen || rotated;
    }
}
