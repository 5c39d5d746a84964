package app.home;

import app.callbacks.ActionCallback;

/**
 * Callback that does nothing.
 */
public final class NoOpCallback implements ActionCallback {
    /**
     * Fills an ActionCallback slot where nothing should run.
     */
    @Override
    public void onAction() {
    }
}
