// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), written for
// this project: only the members the app calls are here. OnRefreshListener.onRefresh() takes no
// argument, as the app's code calls and implements it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout wrapping one refreshable view. Dragging down while the wrapped view is at its
 * top and letting go past a threshold starts a refresh: the refreshing indicator shows and the
 * listener's onRefresh runs, until the caller says onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Called when the user pulled far enough and let go. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh();
    }

    /** The state the subclass shows in its indicator. */
    protected static final int STATE_IDLE = 0;
    protected static final int STATE_PULLING = 1;
    protected static final int STATE_RELEASE_TO_REFRESH = 2;
    protected static final int STATE_REFRESHING = 3;

    private final T refreshableView;
    private OnRefreshListener<T> onRefreshListener;
    private final int touchSlop;
    private final int pullThreshold;
    private int state = STATE_IDLE;
    private float downY;
    private float downX;
    private boolean pulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = (int) (64 * context.getResources().getDisplayMetrics().density);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** Creates the wrapped view, given this view's XML attributes. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the wrapped view is scrolled to its top, so a drag down is a pull. */
    protected abstract boolean isReadyForPull();

    /** Shows the given state (STATE_*) in the subclass's indicator. */
    protected abstract void onStateChanged(int state);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    /** Ends the refresh started by a pull: hides the refreshing indicator. */
    public final void onRefreshComplete() {
        setState(STATE_IDLE);
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            onStateChanged(newState);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || state == STATE_REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkPullStart(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || state == STATE_REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when the wrapped view did not take the touch.
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkPullStart(ev)) {
                    setState(ev.getY() - downY >= pullThreshold ? STATE_RELEASE_TO_REFRESH : STATE_PULLING);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pulling) {
                    pulling = false;
                    if (ev.getY() - downY >= pullThreshold) {
                        setState(STATE_REFRESHING);
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh();
                        }
                    } else {
                        setState(STATE_IDLE);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                setState(STATE_IDLE);
                return true;
            default:
                return true;
        }
    }

    /** A pull begins when the finger moves down past the slop with the wrapped view at its top. */
    private boolean checkPullStart(MotionEvent ev) {
        if (!pulling) {
            float dy = ev.getY() - downY;
            float dx = ev.getX() - downX;
            if (dy > touchSlop && dy > Math.abs(dx) && isReadyForPull()) {
                pulling = true;
                setState(STATE_PULLING);
            }
        }
        return pulling;
    }
}
