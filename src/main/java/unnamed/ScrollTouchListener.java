/*
 * Touch listener that, while swipe refresh is on, enables the refresh layout only when the web
 * view sits at the top. It reads and adjusts the web view's scroll offset on press, release and
 * move. It returns false every time, so the view still receives each event.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import mt.webapp.MainActivity;

class ScrollTouchListener implements View.OnTouchListener {

    private final ActivityHolder activityHolder;
    private float startY;

    ScrollTouchListener(final ActivityHolder activityHolder) {
        this.activityHolder = activityHolder;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        if (MainActivity.isSwipeRefreshEnabled(ActivityHolder.getActivity(activityHolder)))
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startY = event.getY();
                    // At the top the page moves down one pixel, so a later move sees scrollY 1 and
                    // turns refresh off unless the drag returned it to 0.
                    if (activityHolder.webView.getScrollY() <= 0)
                        activityHolder.webView.scrollTo(0, 1);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A page still at the one-pixel offset stays there; only an offset at or above
                    // the top is reset to 0.
                    if (activityHolder.webView.getScrollY() <= 0)
                        activityHolder.webView.scrollTo(0, 0);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // The refresh layout is only enabled while the page is scrolled to the top
                    if (!MainActivity.getSwipeLayout(ActivityHolder.getActivity(activityHolder)).isRefreshing()) {
                        // While a refresh is running, the layout's enabled state is left
                        // unchanged.
                        if (activityHolder.webView.getScrollY() <= 0)
                            MainActivity.getSwipeLayout(ActivityHolder.getActivity(activityHolder)).setEnabled(true);
                        else
                            MainActivity.getSwipeLayout(ActivityHolder.getActivity(activityHolder)).setEnabled(false);
                    }
                    break;

            }

        return false;
    }

}
