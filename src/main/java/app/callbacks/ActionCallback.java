/*
 * Declares a plain action: onAction takes nothing and returns nothing.
 */
package app.callbacks;

/**
 * An action to run, with no argument and no result.
 */
public interface ActionCallback {
    void onAction();
}
