// Stand-in for the SlidingMenu library's SlidingFragmentActivity
// (com.jeremyfeinstein.slidingmenu.lib.app), written for this project: only the members the app
// calls are here.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * An ABS fragment activity whose window content is a {@link SlidingMenu}. setContentView puts the
 * layout into the menu's content, setBehindContentView into its behind menu, so findViewById (and
 * fragment transactions) reach views in the content and in both menus. Either may come first, and
 * setContentView may be called again later (it then replaces the content).
 */
public class SlidingFragmentActivity extends SherlockFragmentActivity {

    private SlidingMenu slidingMenu;
    private boolean installed;

    /** The sliding menu of this activity; it exists from the first call on. */
    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
        }
        return slidingMenu;
    }

    /** Makes the sliding menu the window's content view, once. */
    private void install() {
        if (!installed) {
            installed = true;
            super.setContentView(getSlidingMenu(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        getSlidingMenu().setContent(layoutResID);
        install();
    }

    /** Sets the behind (left) menu from a layout. */
    public void setBehindContentView(int layoutResID) {
        getSlidingMenu().setMenu(layoutResID);
        install();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        install();
        super.onPostCreate(savedInstanceState);
    }

    public void toggle() {
        getSlidingMenu().toggle();
    }

    public void showContent() {
        getSlidingMenu().showContent();
    }

    public void showSecondaryMenu() {
        getSlidingMenu().showSecondaryMenu();
    }
}
