/*
 * Implements ResultListener by ignoring every result item it is given, for callers that need no
 * callback.
 */
package app.callback;

import core.ResultItem;

public final class NoOpResultListener implements ResultListener {

	@Override
	public final void onResult(ResultItem item) {

	}
}
