/*
 * Forces a support-library bottom navigation bar out of shifting mode, so all items keep their
 * labels and equal width. It writes a private flag on the inner menu view by reflection and then
 * clears the shifting flag on each item. If the field is missing or cannot be written, the error
 * is logged and the bar is left as it was.
 */
package com.cyrolia.spruchfeder.util;

import android.annotation.SuppressLint;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.Log;

import java.lang.reflect.Field;

public class BottomNavHelper
{
    @SuppressLint("RestrictedApi")
    public static void disableShiftMode(BottomNavigationView view) {
        // Assumes the first child of the navigation view is its menu view; any other child type
        // throws ClassCastException, which is not caught.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            // Reflection on a private field; if the menu view class has no field by this name, the
            // NoSuchFieldException branch logs it and no item is touched.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            // Each item is also set non-shifting, and its checked state is set again from its menu
            // item so the current selection stays marked.
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                //noinspection RestrictedApi
                item.setShifting(false);
                // set once again checked value

                //noinspection RestrictedApi
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            Log.e("BNVHelper", "Unable to get shift mode field", e);
        } catch (IllegalAccessException e) {
            Log.e("BNVHelper", "Unable to change value of shift mode", e);
        }
    }
}
