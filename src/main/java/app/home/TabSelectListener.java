package app.home;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.evlafen.fastengine.MainActivity;

/**
 * Tab-strip click listener of the main screen; keeps the MainActivity.
 */
public final class TabSelectListener implements SmartTabLayout.OnTabClickListener {
    public final MainActivity activity;

    public TabSelectListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * A tap on a tab leaves the search input: the bar gives up its focus and shows the keyword of
     * the search again; the tab strip itself selects the page.
     */
    @Override
    public void onTabClicked(int position) {
        activity.clearSelection();
    }
}
