/*
 * Robolectric tests of the home screen started through MainActivityTest.start: the recent-search
 * chips, where the tutorial's bottom guide sits, and the ad area's close dialog. Settings are
 * written through AppSettings before start so the activity reads them when it is created. After
 * each click, idle runs the work queued on the main looper.
 */
package app.home;

import static com.evlafen.fastengine.MainActivityTest.idle;
import static com.evlafen.fastengine.MainActivityTest.shownUrl;
import static com.evlafen.fastengine.MainActivityTest.start;
import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evlafen.fastengine.LocalServerRule;
import com.evlafen.fastengine.MainActivity;
import com.google.android.material.chip.Chip;
import com.tarks.fastengine.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.search.SearchKeyword;
import app.search.SearchSuggestions;
import app.settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule public LocalServerRule server = new LocalServerRule();
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static List<String> chips(MainActivity a) {
        RecyclerView list = a.findViewById(R.id.recent_search_list);
        // Without a measure and layout pass the RecyclerView has no child chips to read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(((Chip) list.getChildAt(i)).getText().toString());
        return texts;
    }

    private static Chip chip(MainActivity a, int i) {
        // Reads a child that is already laid out, so chips must have run first.
        return (Chip) ((RecyclerView) a.findViewById(R.id.recent_search_list)).getChildAt(i);
    }

    @Test
    public void recentChipsNewestFirstCappedTapSearchesCloseRemoves() {
        // A recent size of 2 caps the chips shown.
        new AppSettings(ctx).setRecentSize(2);
        SearchSuggestions store = new SearchSuggestions(ctx, 9, 5);
        // The expected chips new, mid follow the second values 3 and 2 in descending order, with
        // old (1) cut off by the cap.
        store.saveQueries(Arrays.asList(new SearchKeyword("old", 1, 1),
                new SearchKeyword("new", 3, 1), new SearchKeyword("mid", 2, 1)));
        MainActivity a = start();
        assertEquals(Arrays.asList("new", "mid"), chips(a));
        // Tapping mid searches it and moves it to the front.
        chip(a, 1).performClick();
        idle(a);
        assertEquals(1, a.webViewPager.getCurrentItem());
        // The keyword replaces "fastengine" in provider One's search URL.
        assertEquals("https://one.test/s?q=mid", shownUrl(a));
        assertEquals(Arrays.asList("mid", "new"), chips(a));
        // Closing mid removes it, and old fills the second slot.
        chip(a, 0).performCloseIconClick();
        idle(a);
        assertEquals(Arrays.asList("new", "old"), chips(a));
        // Only two queries remain stored.
        assertEquals(2, store.loadQueries(false).size());
        // A new activity shows the same chips, so the removal was saved.
        assertEquals(Arrays.asList("new", "old"), chips(start()));
    }

    @Test
    public void tutorialPutsTheBottomGuide120AboveTheHomeBottom() {
        new AppSettings(ctx).setStartKeyboard(false);
        View guide = start().findViewById(R.id.bottomguide_layout);
        int height = ((View) guide.getParent()).getHeight();
        assertEquals(View.VISIBLE, guide.getVisibility());
        // A height over 120 keeps the expected margin positive.
        assertTrue(height > 120);
        // The top margin must equal parent height minus 120; a parent of 800 gives 680.
        assertEquals(height - 120, ((ViewGroup.MarginLayoutParams) guide.getLayoutParams()).topMargin);
    }

    @Test
    public void adCloseCheckboxHidesThenShowsAdArea() {
        new AppSettings(ctx).setShowTutorial(false);
        MainActivity a = start();
        View ad = a.findViewById(R.id.ad_layout);
        assertEquals(View.VISIBLE, ad.getVisibility());
        a.findViewById(R.id.ad_close_button).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog's checkbox prompt is the control, and checking it takes effect at once
        // without pressing a button.
        CheckBox box = dialog.getView().getButtonsLayout().getCheckBoxPrompt();
        box.setChecked(true);
        // Checking hides the ad and clears isNewVersion.
        assertEquals(View.GONE, ad.getVisibility());
        assertFalse(new AppSettings(ctx).isNewVersion());
        // A new activity also starts with the ad hidden.
        assertEquals(View.GONE, start().findViewById(R.id.ad_layout).getVisibility());
        // Unchecking brings back both the ad and isNewVersion.
        box.setChecked(false);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertTrue(new AppSettings(ctx).isNewVersion());
    }
}
