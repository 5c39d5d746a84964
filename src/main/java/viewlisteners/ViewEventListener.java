/*
 * Callback interface with a per-view event method and a completion method.
 */
package viewlisteners;

import android.view.View;

/**
 * Told about an event on a view, and when the events are over.
 */
public interface ViewEventListener {
    void onViewEvent(View view);

    void onComplete();
}
