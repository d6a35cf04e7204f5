/* Stand-in for SwipyRefreshLayout: a FrameLayout that, when enabled and its content is at the top, turns a pull down of more than an eighth of its height into a refresh from the TOP. */
package com.orangegangsters.github.swipyrefreshlayout.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipyRefreshLayout extends FrameLayout {
    private OnRefreshListener listener;
    private boolean refreshing;
    private int[] colorScheme;
    private float startY;
    private boolean tracking;
    private boolean pulling;
    private boolean goingDown;

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    public SwipyRefreshLayout(Context context) {
        super(context);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setColorSchemeColors(int... colors) {
        // Only kept in this stub; the library tints its progress spinner with these colours.
        this.colorScheme = colors;
    }

    public void setRefreshing(boolean refreshing) {
        // Only a flag here, drawing no spinner, unlike the library.
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                pulling = false;
                tracking = isEnabled() && !refreshing && !contentCanScrollUp();
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && ev.getY() - startY > getHeight() / 8f) {
                    pulling = true;
                }
                break;
        }
        goingDown = ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        boolean handled = super.dispatchTouchEvent(ev);
        goingDown = false;
        boolean wanted = tracking;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                if (pulling) {
                    refreshing = true;
                    if (listener != null) {
                        listener.onRefresh(SwipyRefreshLayoutDirection.TOP);
                    }
                }
                tracking = false;
                pulling = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                pulling = false;
                break;
        }
        // Keeps receiving the gesture while tracking it, even if no child takes the touch.
        return handled || wanted;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the pull passed the threshold the children get a cancel.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return tracking || super.onTouchEvent(ev);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        super.requestDisallowInterceptTouchEvent(disallow);
        // A child that claims the touch as it goes down (such as a map) keeps the whole gesture;
        // a later claim (a scroll view starting to drag) does not stop a pull at the top.
        if (disallow && goingDown) {
            tracking = false;
        }
    }

    private boolean contentCanScrollUp() {
        return getChildCount() > 0 && getChildAt(0).canScrollVertically(-1);
    }
}
