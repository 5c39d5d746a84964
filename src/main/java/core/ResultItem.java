package core;

/**
 * One result handed to a {@link app.callback.ResultListener}; it declares no members of its own.
 */
public interface ResultItem {
}
