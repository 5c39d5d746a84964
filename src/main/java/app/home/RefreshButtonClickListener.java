package app.home;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.paulrybitskyi.persistentsearchview.PersistentSearchView;
import com.evlafen.fastengine.MainActivity;
import com.evlafen.fastengine.webview.FEWebview;
import com.evlafen.fastengine.webview.FEWebviewFragment;

/**
 * Refresh / Back icon on the left side of
 * the search bar.
 */
public final class RefreshButtonClickListener implements View.OnClickListener {
    public final PersistentSearchView searchView;
    public final MainActivity activity;

    public RefreshButtonClickListener(PersistentSearchView searchView, MainActivity activity) {
        this.searchView = searchView;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // While the input is focused this is the back button; the bar collapses only when expanded.
        if (searchView.isInputFocused()) {
            if (activity.searchView.isExpanded()) {
                activity.searchView.collapse(false);
            }
        } else {
            Fragment fragment = activity.getCurrentFragment();
            // Any fragment other than a web view fragment ignores the refresh.
            if (fragment != null && fragment instanceof FEWebviewFragment) {
                FEWebview webview = ((FEWebviewFragment)fragment).getWebview();
                if (webview != null) {
                    // Stops a load in progress before reloading the page.
                    webview.stopLoading();
                    webview.reload();
                }
            }
        }
    }
}
