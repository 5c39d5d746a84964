/*
 * Checks the first-run intro under Robolectric with the local server rule. Every test builds
 * IntroActivity, leaves it by done or skip, and then reads back what was stored: providers through
 * SearchProviderStore, settings through AppSettings. finish holds the shared steps and also
 * asserts that the main activity is started and that the intro finishes; names reduces the stored
 * providers to their names in order. The tests cover a fresh fetch, a failed fetch, carrying over
 * the old "setting" and "item" preference files, and restoring a backup from the intro's restore
 * slide.
 */
package com.evlafen.fastengine.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;


import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.evlafen.fastengine.LocalServerRule;
import com.evlafen.fastengine.MainActivity;
import com.evlafen.fastengine.provider.SearchProviderStore;
import com.tarks.fastengine.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import app.settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    @Rule public LocalServerRule server = new LocalServerRule();

    /**
     * The application context, so the stores and preference files read here are the same ones the
     * activities write; Robolectric resets them between tests.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Presses done (on the last slide) or skip, and waits for the main screen to be started. */
    private Intent finish(boolean done) throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Done sits on the last slide, index 3, so the pager jumps there without animation; skip
        // is pressed from the first slide.
        if (done) intro.getPager().setCurrentItem(3, false);
        // Idling lets the page change lay out, so the button is in its shown state before the
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        intro.findViewById(done ? R.id.appintro_done : R.id.appintro_skip).performClick();
        Intent next = LocalServerRule.poll(() -> shadowOf(intro).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        return next;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (SearchProviderStore.SearchProvider p : new SearchProviderStore(ctx).loadProviders()) names.add(p.name);
        return names;
    }

    @Test
    public void doneFetchesTheFiveTopProvidersAndOpensMain() throws Exception {
        finish(true);
        // Compared as an ordered list, so the fetch must store exactly these five names in this
        // order; done also turns first use off, start keyboard on and the recent size to 7.
        assertEquals(List.of("Wikipedia", "DuckDuckGo", "YouTube", "Bing", "GitHub"), names());
        AppSettings settings = new AppSettings(ctx);
        assertFalse(settings.getFirstUse());
        assertTrue(settings.getStartKeyboard());
        assertEquals(7, settings.getRecentSize());
    }

    @Test
    public void skipWithAFailedFetchStillFinishes() throws Exception {
        // Stopping the server makes the provider fetch fail; the intro must still finish and clear
        // first use, leaving the store empty.
        server.server.stop();
        finish(false);
        assertTrue(names().isEmpty());
        assertFalse(new AppSettings(ctx).getFirstUse());
    }

    @Test
    public void oldItemAndSettingPreferencesAreCarriedOver() throws Exception {
        // Old values are stored as strings even for first use and recent size, while swipe is an
        // int, so each must be read with its own type.
        ctx.getSharedPreferences("setting", 0).edit().putString("firstuse", "false")
                .putString("recent_search_items", "12").putInt("swipe", 1).commit();
        // Item 0 is complete, item 1 has an empty homepage, item 2 is complete, index 3 is missing
        // and item 4 follows the gap. Only Old and Two are kept, so the empty address drops item
        // 1, and item 4 is not kept after the gap although it is filled in.
        ctx.getSharedPreferences("item", 0).edit()
                .putString("item0_title", "Old").putString("item0_addr", "https://old.example/")
                .putString("item0_addrs", "https://old.example/?q=legacyvendor")
                .putString("item1_title", "Empty").putString("item1_addr", "").putString("item1_addrs", "x")
                .putString("item2_title", "Two").putString("item2_addr", "h").putString("item2_addrs", "s")
                .putString("item4_title", "AfterGap").putString("item4_addr", "h").putString("item4_addrs", "s")
                .commit();
        finish(true);
        List<SearchProviderStore.SearchProvider> kept = new SearchProviderStore(ctx).loadProviders();
        assertEquals(List.of("Old", "Two"), names());
        // The old query word in the search address becomes fastengine (?q=legacyvendor gives
        // ?q=fastengine), while the homepage is kept as it was.
        assertEquals("https://old.example/?q=fastengine", kept.get(0).searchUrl);
        assertEquals("https://old.example/", kept.get(0).homepage);
        AppSettings settings = new AppSettings(ctx);
        // Old swipe 1 becomes IGNOREWEB and the string "12" becomes 12; a fixed search bar and
        // TEXT tabs are expected although the old file set neither.
        assertEquals(AppSettings.SwipeType.IGNOREWEB, settings.getEnableSwipe());
        assertEquals(12, settings.getRecentSize());
        assertTrue(settings.getFixedSearchBar());
        assertEquals(AppSettings.TabStyle.TEXT, settings.getTabStyle());
        // Both old files must be empty after the carry-over.
        assertTrue(ctx.getSharedPreferences("item", 0).getAll().isEmpty());
        assertTrue(ctx.getSharedPreferences("setting", 0).getAll().isEmpty());
    }

    @Test
    public void restoreSlideLoadsAPickedBackupThatARecreatedIntroKeeps() throws Exception {
        // An old item is stored too; after the restore only the backup's two providers may remain.
        ctx.getSharedPreferences("setting", 0).edit().putString("firstuse", "false").commit();
        ctx.getSharedPreferences("item", 0).edit().putString("item0_title", "Old")
                .putString("item0_addr", "h").putString("item0_addrs", "s").commit();
        SearchProviderStore store = new SearchProviderStore(ctx);
        List<SearchProviderStore.SearchProvider> backup = List.of(
                new SearchProviderStore.SearchProvider("A", "https://a.example/", "https://a.example/?q=fastengine", ""),
                new SearchProviderStore.SearchProvider("B", "https://b.example/", "https://b.example/s/fastengine", ""));
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        IntroActivity intro = controller.get();
        // Slide 2 holds the restore button; idling lets the pager create that page before
        // findViewById.
        intro.getPager().setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        intro.getPager().findViewById(R.id.restore_button).performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog starts a content picker for result, which Robolectric records
        // instead of launching.
        DialogActionExtKt.getActionButton(ask, WhichButton.POSITIVE).performClick();
        Intent pick = shadowOf(intro).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri uri = Uri.parse("content://docs/mine.febackup");
        // The resolver shadow serves, for the picked uri, backup JSON made by the store's own
        // converter, so the restore reads the format the store writes.
        shadowOf(intro.getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream(store.getJsonConverter().toJson(backup).getBytes()));
        // RESULT_OK with the uri runs the restore; idling lets posted work finish before the
        // checks.
        shadowOf(intro).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(backup, store.loadProviders());
        // The toast reports the count restored, 2 here, and the pager then moves to slide 3.
        assertEquals(String.format(intro.getString(R.string.intro_restore_toast_done), 2), ShadowToast.getTextOfLatestToast());
        assertEquals(3, intro.getPager().getCurrentItem());
        // Recreating the intro must leave the store equal to the backup.
        controller.recreate();
        assertEquals(backup, store.loadProviders());
    }
}
