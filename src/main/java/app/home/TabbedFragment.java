/*
 * Gives a tab fragment's id through one getter.
 */
package app.home;

/**
 * A fragment shown as a tab of the main screen; its id is the "uniqueID" argument it was made with.
 */
public interface TabbedFragment {
  int getUniqueID();
}
