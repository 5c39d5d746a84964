/*
 * On each animation frame, an Integer animated value is applied as the background color of the
 * toolbarLayout view. Any other value type, such as a float from a float animator, is ignored.
 */
package app.home;

import android.animation.ValueAnimator;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;
import com.tarks.fastengine.R;
import com.evlafen.fastengine.MainActivity;

/**
 * Applies the animated color to the toolbar layout background.
 */
public final class ToolbarColorListener implements ValueAnimator.AnimatorUpdateListener {
    public final MainActivity activity;

    public ToolbarColorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Object t = animation.getAnimatedValue();
        if (t instanceof Integer) {
            View toolbar;
            // If the toolbar layout cannot be found, the frame is skipped.
            if ((toolbar = (AppBarLayout) activity.findCachedView(R.id.toolbarLayout)) != null) {
                toolbar.setBackgroundColor(((Number) t).intValue());
            }
        }
    }
}
