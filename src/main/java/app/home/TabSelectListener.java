package app.home;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.evlafen.fastengine.MainActivity;

/**
 * Keeps the MainActivity for SmartTabLayout.e_2 and declares no methods of its own.
 */
public final class TabSelectListener implements SmartTabLayout.e_2 {
    public final MainActivity activity;

    public TabSelectListener(MainActivity activity) {
        this.activity = activity;
    }
}
