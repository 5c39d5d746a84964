/*
 * Reacts to focus changes on the search input. It moves the bottom bar, turns the app bar's scroll
 * behavior on only when the input is unfocused over a web page, and swaps the buttons between
 * back/search while typing and refresh/settings otherwise. When the input loses focus,
 * activity.keyword is written back into it.
 */
package app.home;

import android.view.View;

import com.paulrybitskyi.persistentsearchview.PersistentSearchView;
import com.tarks.fastengine.R;
import com.evlafen.fastengine.MainActivity;
import com.evlafen.fastengine.webview.FEWebviewFragment;

/* Swaps the search bar buttons and app bar behaviour when the input focus changes */
public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final MainActivity activity;
    public final PersistentSearchView searchView;

    public SearchFocusListener(PersistentSearchView searchView, MainActivity activity) {
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus with an empty input, or losing it, moves the bottom bar (MainActivity.hideBottomBar).
        if (hasFocus) {
            if (activity.searchView.isInputQueryEmpty()) {
                activity.hideBottomBar(true);
            }
        } else {
            activity.hideBottomBar(true);
        }
        // The argument is true only when focus was lost and the current fragment is a
        // FEWebviewFragment. A null fragment fails the instanceof test.
        activity.updateAppBarBehavior(
                !hasFocus && (activity.getCurrentFragment() instanceof FEWebviewFragment));
        if (hasFocus) {
            searchView.setLeftButtonDrawable(R.drawable.ic_material_back);
            searchView.setRightButtonDrawable(R.drawable.ic_material_search);
        } else {
            searchView.setLeftButtonDrawable(R.drawable.ic_material_refresh);
            searchView.setRightButtonDrawable(R.drawable.ic_material_settings);
            // Text typed but not submitted is replaced by the last searched keyword.
            searchView.setInputQuery(activity.keyword);
        }
    }
}
