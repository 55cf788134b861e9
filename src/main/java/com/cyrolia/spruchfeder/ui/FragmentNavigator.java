/*
 * Runs the fragment transactions of MainActivity across three containers: a top area with an edit
 * or freeze fragment, a bottom area with the trending list, and a navigation sheet whose content
 * the show methods swap. Fragments in the top and bottom areas are found again by the tags "edit",
 * "freeze" and "giphy", so show, hide and get methods must use the same tags. A plain commit is
 * only scheduled, not run at once, so a get method called right after a show may still return
 * null.
 */
package com.cyrolia.spruchfeder.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.activites.MainActivity;
import com.cyrolia.spruchfeder.ui.content.FullTemplatesFragment;
import com.cyrolia.spruchfeder.ui.content.GiphySearchFragment;
import com.cyrolia.spruchfeder.ui.content.TemplateFragment;
import com.cyrolia.spruchfeder.ui.content.TrendingFragment;
import com.cyrolia.spruchfeder.ui.edit.EditFragment;
import com.cyrolia.spruchfeder.ui.edit.FreezeFragment;
import com.cyrolia.spruchfeder.ui.format.AnimationFragment;
import com.cyrolia.spruchfeder.ui.format.ColorFragment;
import com.cyrolia.spruchfeder.ui.format.FilterFragment;
import com.cyrolia.spruchfeder.ui.format.FontFragment;
import com.cyrolia.spruchfeder.ui.format.FormatFragment;
import com.cyrolia.spruchfeder.ui.format.ImageFragment;
import com.cyrolia.spruchfeder.ui.format.StyleFragment;

import javax.inject.Inject;

public class FragmentNavigator {

    /**
     * Taken from the activity passed to the constructor, which ties the navigator to that one
     * activity instance.
     */
    private final FragmentManager fragmentManager;
    private final int containerBottomId = R.id.containerBottom;
    private final int containerTopId = R.id.containerTop;
    private final int navigationSheetId = R.id.navigationSheet;

    @Inject
    public FragmentNavigator(MainActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
    }

    public void showEditFragment() {
        // The freeze fragment is dropped first because showFreezeFragment adds it on top of the
        // top container instead of replacing that container's content.
        removeFragment(getFreezeFragment());

        EditFragment f = EditFragment.newInstance();
        fragmentManager.beginTransaction().replace(containerTopId, f, "edit").commit();
    }

    public FreezeFragment showFreezeFragment() {
        FreezeFragment f = FreezeFragment.newInstance();
        // Using add instead of replace keeps the current top fragment underneath; showEditFragment
        // removes the freeze fragment again.
        fragmentManager.beginTransaction().add(containerTopId, f, "freeze").commit();
        return f;
    }

    public void hideEditFragment() {
        removeFragment(getEditFragment());
    }

    public void removeFragment(Fragment f) {
        // Null is ignored, so callers can pass the result of a lookup that found nothing.
        if (f == null) return;
        fragmentManager.beginTransaction().remove(f).commit();
    }

    public TrendingFragment showTrendingFragment() {
        TrendingFragment f = TrendingFragment.newInstance();
        fragmentManager.beginTransaction().replace(containerBottomId, f, "giphy").commit();
        return f;
    }

    /**
     * Removes the fragment tagged "giphy", which showTrendingFragment adds to the bottom container.
     */
    public void hideTrendingFragment() {
        Fragment fragment = fragmentManager.findFragmentByTag("giphy");
        removeFragment(fragment);
    }

    public void showFullTemplates(Runnable runnable) {
        showInNavigationSheet(runnable, FullTemplatesFragment.newInstance());
    }

    private void showInNavigationSheet(Runnable runnable, Fragment frag) {
        // The sheet keeps no back stack entry, so Back does not bring earlier sheet content back.
        // commitAllowingStateLoss lets the swap proceed even after the activity state was saved,
        // where commit would throw. runOnCommit runs the callback once the transaction has been
        // applied.
        FragmentTransaction t = fragmentManager.beginTransaction().replace(navigationSheetId, frag).disallowAddToBackStack();
        if (runnable != null) t.runOnCommit(runnable);
        t.commitAllowingStateLoss();
    }

    public void showFormat(Runnable runnable) {
        showInNavigationSheet(runnable, FormatFragment.newInstance());
    }

    public void showTemplates(Runnable runnable) {
        showInNavigationSheet(runnable, new TemplateFragment());
    }

    public void showStyle(Runnable runnable) {
        showInNavigationSheet(runnable, StyleFragment.newInstance());
    }

    public void showImage(Runnable runnable) {
        showInNavigationSheet(runnable, ImageFragment.newInstance());
    }

    public void showFilter(Runnable runnable) {
        showInNavigationSheet(runnable, FilterFragment.newInstance());
    }

    public void showColor(int type, Runnable runnable) {
        showInNavigationSheet(runnable, ColorFragment.newInstance(type));
    }

    public void showFont(Runnable runnable) {
        showInNavigationSheet(runnable, FontFragment.newInstance());
    }

    public void showAnimation(Runnable runnable) {
        showInNavigationSheet(runnable, AnimationFragment.newInstance());
    }

    public void showGiphySearch(Runnable runnable) {
        showInNavigationSheet(runnable, GiphySearchFragment.newInstance());
        // Opening the Giphy search in the sheet also removes the trending list from the bottom
        // container.
        hideTrendingFragment();
    }

    public Fragment getNavigationSheetFragment() {
        return fragmentManager.findFragmentById(navigationSheetId);
    }

    public Fragment getContainerTopFragment() {
        return fragmentManager.findFragmentById(containerTopId);
    }

    public EditFragment getEditFragment() {
        // The cast is by tag; the result is null when no fragment carries the tag "edit".
        return (EditFragment) fragmentManager.findFragmentByTag("edit");
    }

    public FreezeFragment getFreezeFragment() {
        return (FreezeFragment) fragmentManager.findFragmentByTag("freeze");
    }
}
