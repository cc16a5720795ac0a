/*
 * Stand-in for the Android support library's SwipeRefreshLayout, which no registry here serves.
 * A layout around the web content: it keeps its refreshing state and, while enabled and its child
 * is at its top, turns a downward pull into refreshing and calls its listener. It draws no spinner.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean pullable;
    private float startY;

    public SwipeRefreshLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(final boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Whether the child is at its top is taken before the child sees the touch
            pullable = getChildCount() > 0 && getChildAt(0).getScrollY() <= 0;
            startY = event.getY();
        }
        return pulled(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Reached when no child takes the touch: the rest of the pull comes here
        pulled(event);
        return true;
    }

    private boolean pulled(final MotionEvent event) {
        // Refreshes as soon as a move passes touch slop; the library waits for release after a
        // longer drag.
        if (event.getAction() != MotionEvent.ACTION_MOVE || !pullable || !isEnabled() || refreshing
                || event.getY() - startY <= ViewConfiguration.get(getContext()).getScaledTouchSlop())
            return false;
        pullable = false;
        refreshing = true;
        if (listener != null)
            listener.onRefresh();
        return true;
    }
}
