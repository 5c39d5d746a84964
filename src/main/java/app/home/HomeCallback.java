/*
 * Lets the main screen ask its home tab for an integer id.
 */
package app.home;

/**
 * The home tab of the main screen, known to the activity by its unique id.
 */
public interface HomeCallback {
    int getUniqueId();
}
