/*
 * Callback contract through which a single ResultItem is handed to a receiver.
 */
package app.callback;

import core.ResultItem;

public interface ResultListener {

	void onResult(ResultItem result);
}
