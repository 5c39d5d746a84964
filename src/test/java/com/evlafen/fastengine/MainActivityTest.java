/*
 * Robolectric tests of MainActivity, with helpers that other tests import. start stores the
 * settings and two providers and builds the activity, idle runs pending main-looper tasks, and
 * shownUrl reads the last URL loaded by the current tab's WebView. The tests cover the first-run
 * redirect, a search from the bar, and the bottom menu actions.
 */
package com.evlafen.fastengine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.evlafen.fastengine.intro.IntroActivity;
import com.evlafen.fastengine.provider.SearchProviderStore;
import com.evlafen.fastengine.provider.SearchProviderStore.SearchProvider;
import com.evlafen.fastengine.settings.ProviderSActivity;
import com.google.android.material.navigation.NavigationView;
import com.tarks.fastengine.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.home.BottomMenuFragment;
import app.search.SearchSuggestions;
import app.settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule public LocalServerRule server = new LocalServerRule();

    /** Intro done, two providers stored; the main screen started. */
    public static MainActivity start() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Marking first use as done keeps the activity from redirecting to IntroActivity.
        new AppSettings(ctx).setFirstUse(false);
        // The word fastengine in each search URL is where the query goes, as the search test shows
        // with red+cat.
        new SearchProviderStore(ctx).saveProviders(Arrays.asList(
                new SearchProvider("One", "https://one.test/", "https://one.test/s?q=fastengine", ""),
                new SearchProvider("Two", "https://two.test/", "https://two.test/find/fastengine", "")));
        // setup drives the activity through create, start and resume; idle then runs posted work.
        return idle(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    public static MainActivity idle(MainActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    public static String shownUrl(MainActivity a) {
        WebView page = a.getCurrentFragment().getView().findViewById(R.id.fe_webview);
        // The shadow records the URL of the last load on that WebView.
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void firstRunOpensIntroLaterMainScreen() {
        // Without start, first use is still set, so the activity launches IntroActivity and
        // finishes.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(IntroActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
        MainActivity later = start();
        assertNull(shadowOf(later).getNextStartedActivity());
        // Three pager pages for the two stored providers.
        assertEquals(3, later.pagerAdapter.getCount());
    }

    @Test
    public void searchCollapsesBarLoadsFirstProviderRecordsAndCarriesToOtherTab() {
        MainActivity a = start();
        // The bar opens expanded at start and the pager hides until it collapses.
        assertEquals(View.GONE, a.webViewPager.getVisibility());
        EditText input = a.searchView.findViewById(R.id.inputEt);
        input.setText("red cat");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(a);
        assertEquals(View.VISIBLE, a.webViewPager.getVisibility());
        // Page 1 shows the first provider.
        assertEquals(1, a.webViewPager.getCurrentItem());
        // The space is encoded as + in the query.
        assertEquals("https://one.test/s?q=red+cat", shownUrl(a));
        // The query is the first entry in the saved list.
        assertEquals("red cat", new SearchSuggestions(a, 7, 5).loadQueries(true).get(0).getKeyword());
        a.webViewPager.setCurrentItem(2);
        // Switching to page 2 loads the same query through provider Two's template.
        assertEquals("https://two.test/find/red+cat", shownUrl(idle(a)));
    }

    private static void pick(MainActivity a, int id) {
        // Opening the menu adds a BottomMenuFragment; the loop keeps the last one found.
        a.findViewById(R.id.menuFab).performClick();
        idle(a);
        BottomMenuFragment menu = null;
        for (Object f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof BottomMenuFragment) menu = (BottomMenuFragment) f;
        }
        NavigationView nav = menu.getView().findViewById(R.id.navigation_view);
        // The assertion fails when no menu item with that id exists or the item does not handle
        // the action.
        assertTrue(nav.getMenu().performIdentifierAction(id, 0));
        idle(a);
    }

    @Test
    public void bottomMenuShowsTabsEditsSharesAndOpensBrowser() {
        MainActivity a = start();
        // Picking id 2 switches to page 2.
        pick(a, 2);
        assertEquals(2, a.webViewPager.getCurrentItem());
        pick(a, -3);
        // Share starts a chooser wrapping an intent whose text is provider Two's homepage.
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://two.test/", send.getStringExtra(Intent.EXTRA_TEXT));
        pick(a, -4);
        // Opening in a browser gives ACTION_VIEW on the same URL.
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://two.test/", view.getDataString());
        pick(a, -2);
        // Picking id -2 opens ProviderSActivity.
        assertEquals(ProviderSActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        pick(a, 0);
        // Id 0 returns to page 0.
        assertEquals(0, a.webViewPager.getCurrentItem());
    }
}
