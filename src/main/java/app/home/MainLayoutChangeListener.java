package app.home;

import android.view.View;

import com.evlafen.fastengine.MainActivity;

/**
 * Shows or hides the pager view when the layout height changes.
 */
public final class MainLayoutChangeListener implements View.OnLayoutChangeListener {
    public final MainActivity activity;

    /** Constructor. */
    public MainLayoutChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    /** Called when the layout of the observed view is changed. */
    @Override
    public void onLayoutChange(
            View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        // Negative heights are clamped to 0.
        final int oldh = Math.max(oldBottom - oldTop, 0);
        final int h = Math.max(bottom - top, 0);
        // A negative referenceHeight means no reference height yet. The first layout stores the
        // old height, or the new one if the old was 0. For example, 0 to 1200 stores 1200.
        if (activity.referenceHeight < 0) {
            activity.referenceHeight = (oldh <= 0)? h: oldh;
        }
        if (oldh != h) {
            // Returning to the reference height shows the pager, and growing past it hides the
            // pager. Shrinking below it leaves the pager as it is.
            if (activity.referenceHeight == h) {
                if (activity.webViewPager.getVisibility() == View.GONE) {
                    activity.webViewPager.setVisibility(View.VISIBLE);
                }
            } else if (activity.referenceHeight < h) {
                if (activity.webViewPager.getVisibility() == View.VISIBLE) {
                    activity.webViewPager.setVisibility(View.GONE);
                }
            }
        }
    }
}
