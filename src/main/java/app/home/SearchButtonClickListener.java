package app.home;

import android.content.Intent;
import android.view.View;

import com.paulrybitskyi.persistentsearchview.PersistentSearchView;
import com.evlafen.fastengine.MainActivity;
import com.evlafen.fastengine.settings.SettingsActivity;

/**
 * Right button clicked: runs the search while the input has focus,
 * otherwise opens the settings.
 */
public final class SearchButtonClickListener implements View.OnClickListener {
    public final PersistentSearchView searchView;
    public final MainActivity activity;

    public SearchButtonClickListener(PersistentSearchView searchView, MainActivity activity) {
        this.searchView = searchView;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Focus decides the button's role, matching the icons SearchFocusListener sets: search
        // while focused, settings otherwise.
        if (searchView.isInputFocused()) {
            if (!searchView.isInputQueryEmpty()) {
                // Runs only when the input is not empty.
                activity.search(searchView.getInputQuery(), true);
            }
        } else {
            activity.startActivity(new Intent(activity, SettingsActivity.class));
        }
    }
}
