// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), written for this
// project: only the members the app calls are here.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A frame holding the content view and up to two menus: the behind (left) menu and the secondary
 * (right) menu. At most one menu is visible at a time, drawn over the content and leaving a strip
 * of the content (the behind offset) uncovered. There is no sliding animation: showMenu,
 * showSecondaryMenu, showContent and toggle switch at once. A horizontal swipe opens a menu when
 * the touch mode is TOUCHMODE_FULLSCREEN; a tap on the uncovered strip closes the open menu.
 */
public class SlidingMenu extends FrameLayout {

    /** Touch mode: a swipe anywhere on the content opens a menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;

    /** Mode: the behind menu is on the left. */
    public static final int LEFT = 0;
    /** Mode: the behind menu is on the right. */
    public static final int RIGHT = 1;
    /** Mode: the behind menu on the left and the secondary menu on the right. */
    public static final int LEFT_RIGHT = 2;

    private static final int SHOWING_CONTENT = 0;
    private static final int SHOWING_MENU = 1;
    private static final int SHOWING_SECONDARY = 2;

    private final FrameLayout contentFrame;
    private final FrameLayout menuFrame;
    private final FrameLayout secondaryFrame;

    private int mode = LEFT;
    private int showing = SHOWING_CONTENT;
    private int behindOffset;
    private int touchModeAbove;
    private float fadeDegree;
    private Drawable shadow;
    private Drawable secondaryShadow;

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean closeOnUp;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        contentFrame = new FrameLayout(context);
        menuFrame = new FrameLayout(context);
        secondaryFrame = new FrameLayout(context);
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(secondaryFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Touches on a menu must not fall through to the content below it.
        menuFrame.setClickable(true);
        secondaryFrame.setClickable(true);
        updateMenus();
    }

    /** Replaces the content view with the given layout, inflated into the content frame. */
    public void setContent(int layoutRes) {
        contentFrame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, contentFrame, true);
    }

    /** Replaces the behind menu with the given layout, inflated into the menu frame. */
    public void setMenu(int layoutRes) {
        menuFrame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, menuFrame, true);
    }

    /** Replaces the secondary (right) menu with the given layout. */
    public void setSecondaryMenu(int layoutRes) {
        secondaryFrame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, secondaryFrame, true);
    }

    /** LEFT, RIGHT or LEFT_RIGHT. */
    public void setMode(int mode) {
        if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
            throw new IllegalStateException("SlidingMenu mode must be LEFT, RIGHT or LEFT_RIGHT");
        }
        this.mode = mode;
        updateMenus();
    }

    /** The width in pixels of the content strip left uncovered while a menu is open. */
    public void setBehindOffset(int pixels) {
        behindOffset = pixels;
        updateMenus();
    }

    public void setBehindOffsetRes(int resId) {
        setBehindOffset(getContext().getResources().getDimensionPixelSize(resId));
    }

    public void setShadowDrawable(int resId) {
        shadow = getContext().getResources().getDrawable(resId);
    }

    public void setSecondaryShadowDrawable(int resId) {
        secondaryShadow = getContext().getResources().getDrawable(resId);
    }

    /** Kept for the callers; this stand-in does not animate, so nothing fades. */
    public void setFadeDegree(float degree) {
        if (degree < 0 || degree > 1) {
            throw new IllegalStateException("The fade degree must be between 0.0f and 1.0f");
        }
        fadeDegree = degree;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    /** Shows the behind menu. */
    public void showMenu() {
        showing = SHOWING_MENU;
        updateMenus();
    }

    /** Shows the secondary menu; without one (no setSecondaryMenu) this does nothing. */
    public void showSecondaryMenu() {
        if (secondaryFrame.getChildCount() == 0) {
            return;
        }
        showing = SHOWING_SECONDARY;
        updateMenus();
    }

    /** Closes whichever menu is open. */
    public void showContent() {
        showing = SHOWING_CONTENT;
        updateMenus();
    }

    /** Closes the open menu, or opens the behind menu when none is open. */
    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    /** True while the behind or the secondary menu is open. */
    public boolean isMenuShowing() {
        return showing != SHOWING_CONTENT;
    }

    private void updateMenus() {
        boolean menuOnRight = mode == RIGHT;
        LayoutParams menuLp = (LayoutParams) menuFrame.getLayoutParams();
        menuLp.gravity = (menuOnRight ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP;
        menuLp.leftMargin = menuOnRight ? behindOffset : 0;
        menuLp.rightMargin = menuOnRight ? 0 : behindOffset;
        menuFrame.setLayoutParams(menuLp);

        LayoutParams secondaryLp = (LayoutParams) secondaryFrame.getLayoutParams();
        secondaryLp.gravity = Gravity.RIGHT | Gravity.TOP;
        secondaryLp.leftMargin = behindOffset;
        secondaryFrame.setLayoutParams(secondaryLp);

        menuFrame.setVisibility(showing == SHOWING_MENU ? VISIBLE : GONE);
        secondaryFrame.setVisibility(showing == SHOWING_SECONDARY ? VISIBLE : GONE);
        // The content stays in place; while a menu is open only its uncovered strip takes touches
        // (see onInterceptTouchEvent).
        contentFrame.setVisibility(VISIBLE);
        invalidate();
    }

    private View openMenuFrame() {
        if (showing == SHOWING_MENU) {
            return menuFrame;
        }
        if (showing == SHOWING_SECONDARY) {
            return secondaryFrame;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                View open = openMenuFrame();
                // A touch outside the open menu (on the uncovered content strip) closes it.
                closeOnUp = open != null && (downX < open.getLeft() || downX >= open.getRight());
                return closeOnUp;
            case MotionEvent.ACTION_MOVE:
                return isSwipe(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch: follow it if it may become a swipe.
                return closeOnUp || swipeAllowed();
            case MotionEvent.ACTION_MOVE:
                isSwipe(ev);
                return true;
            case MotionEvent.ACTION_UP:
                if (closeOnUp) {
                    closeOnUp = false;
                    showContent();
                } else if (dragging) {
                    dragging = false;
                    swiped(ev.getX() - downX);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                closeOnUp = false;
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private boolean swipeAllowed() {
        return !isMenuShowing() && touchModeAbove == TOUCHMODE_FULLSCREEN;
    }

    /** Marks the gesture as a swipe once it moved sideways past the touch slop. */
    private boolean isSwipe(MotionEvent ev) {
        if (!dragging && swipeAllowed()) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            dragging = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
        }
        return dragging;
    }

    /** A swipe to the right uncovers the left-hand menu, a swipe to the left the right-hand one. */
    private void swiped(float dx) {
        if (Math.abs(dx) < getWidth() / 5f) {
            return;
        }
        if (dx > 0) {
            if (mode == LEFT || mode == LEFT_RIGHT) {
                showMenu();
            }
        } else if (mode == RIGHT) {
            showMenu();
        } else if (mode == LEFT_RIGHT) {
            showSecondaryMenu();
        }
    }
}
