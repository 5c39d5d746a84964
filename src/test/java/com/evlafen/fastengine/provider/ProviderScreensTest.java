/*
 * Tests the provider screens under Robolectric with the local server: the list in
 * ProviderSActivity, the editor ProvItemActivity, the confirm screen ProvConfirmActivity and the
 * web helper ProvWebviewActivity. These screens pass a provider to each other in the extras
 * provname, provurl, provsearchu, provfavicon and itemps, and with request and result codes. The
 * list opens the editor with 1042 and the editor answers with 1044; the confirm screen uses 7128
 * and the helper 3030. The static helpers seed the store, build screens from a provider, find rows
 * and dialog texts, and press dialog buttons. Each test then checks the list, the intents, the
 * results and what the server holds.
 */
package com.evlafen.fastengine.provider;

import static org.junit.Assert.*;
import static com.evlafen.fastengine.LocalServerRule.poll;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.input.DialogInputExtKt;
import com.evlafen.fastengine.LocalServerRule;
import com.evlafen.fastengine.provider.SearchProviderStore.SearchProvider;
import com.evlafen.fastengine.serverapi.GetItemModel;
import com.evlafen.fastengine.settings.ProviderSActivity;
import com.google.android.material.chip.Chip;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.tarks.fastengine.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.response.ApiClient;

/** Provider list, provider editor (lookup, confirm, search helper) against the local server. */
@RunWith(RobolectricTestRunner.class)
public class ProviderScreensTest {
    @Rule public LocalServerRule server = new LocalServerRule();

    /**
     * One favicon string shared by all test providers; the tests only pass it on and compare it.
     */
    static final String ICON = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFElEQVR4nGNIJhEwjGoY1TB8NQAA5aopECrSz6YAAAAASUVORK5CYII=";

    static SearchProvider p(String n) {
        return new SearchProvider(n, "https://" + n + ".org/", "https://" + n + ".org/?q=fastengine", ICON);
    }

    static SearchProviderStore store(SearchProvider... ps) {
        SearchProviderStore s = new SearchProviderStore(RuntimeEnvironment.getApplication());
        // With no providers nothing is saved, so a call without arguments only opens the store.
        if (ps.length > 0) s.saveProviders(Arrays.asList(ps));
        return s;
    }

    /**
     * Saves first, so the list screen reads these providers when it is created.
     */
    static ProviderSActivity list(SearchProvider... ps) {
        store(ps);
        return Robolectric.buildActivity(ProviderSActivity.class).setup().get();
    }

    static View row(ProviderSActivity a, int i, int id) {
        // Rows are the RecyclerView's attached children, so i matches a position only while all
        // rows are laid out and none is scrolled away.
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).getChildAt(i).findViewById(id);
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly, whether it is visible or
     * not.
     */
    static boolean shows(View v, CharSequence text) {
        if (v instanceof TextView && text.toString().equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    static boolean dialogShows(int res) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, and only while it is still showing.
        return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), d.getContext().getString(res));
    }

    static void click(WhichButton b) {
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), b).performClick();
    }

    /**
     * Packs a provider and a list position into the extras the editor returns; pos says where the
     * list puts the result.
     */
    static Intent result(SearchProvider p, int pos) {
        return new Intent().putExtra("provname", p.name).putExtra("provurl", p.homepage)
                .putExtra("provsearchu", p.searchUrl).putExtra("provfavicon", p.favicon).putExtra("itemps", pos);
    }

    /**
     * Asks the server directly with action fastengine_getitem, so a test can see what the server
     * holds for a name.
     */
    static List<GetItemModel> serverItems(String name) throws Exception {
        HashMap<String, String> m = new HashMap<>();
        m.put("a", "fastengine_getitem");
        m.put("name", name);
        return new ApiClient().service.request(m).execute().body();
    }

    @Test
    public void listShowsProvidersAndAddOpensEditorUpToTheFreeLimit() {
        ProviderSActivity a = list(p("a"), p("b"));
        assertEquals("b", ((TextView) row(a, 1, R.id.title)).getText().toString());
        assertNotNull(((ImageView) row(a, 1, R.id.icon_view)).getDrawable());
        // With two providers, add opens the editor for result with code 1042, an empty name and
        // position 2, one past the last row.
        shadowOf(a).clickMenuItem(R.id.add_provider);
        IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ProvItemActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1042, next.requestCode);
        assertEquals("", next.intent.getStringExtra("provname"));
        assertEquals(2, next.intent.getIntExtra("itemps", -1));
        shadowOf(a).getNextStartedActivity(); // also listed among all started ones

        // With six providers, add starts nothing and shows the free-limit dialog. Its negative
        // button opens a view intent whose address ends with the package name plus .pro, and the
        // list is unchanged.
        a = list(p("a"), p("b"), p("c"), p("d"), p("e"), p("f"));
        shadowOf(a).clickMenuItem(R.id.add_provider);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(dialogShows(R.string.free_limit_desc));
        click(WhichButton.NEGATIVE);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("=" + a.getPackageName() + ".pro"));
        assertEquals(6, a.providers.size());
    }

    @Test
    public void editResultReplacesOrAppendsAndRefusesDuplicates() {
        ProviderSActivity a = list(p("a"), p("b"));
        // Edit on row 1 opens the editor with that provider's search URL and position 1.
        row(a, 1, R.id.edit_button).performClick();
        IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1042, edit.requestCode);
        assertEquals(p("b").searchUrl, edit.intent.getStringExtra("provsearchu"));
        assertEquals(1, edit.intent.getIntExtra("itemps", -1));

        // Code 1044 at position 1 replaces b with c; position 2, equal to the size, appends d.
        shadowOf(a).receiveResult(edit.intent, 1044, result(p("c"), 1));
        shadowOf(a).receiveResult(edit.intent, 1044, result(p("d"), 2));
        assertEquals(Arrays.asList(p("a"), p("c"), p("d")), a.providers);
        assertNull(ShadowDialog.getLatestDialog());
        // Returning a at its own position 0 is not a duplicate. a at position 3 or d at position 1
        // clashes with another entry, shows the duplicate dialog and leaves the list unchanged.
        shadowOf(a).receiveResult(edit.intent, 1044, result(p("a"), 0));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(a).receiveResult(edit.intent, 1044, result(p("a"), 3));
        assertTrue(dialogShows(R.string.item_duplicate_desc));
        // Cleared so the next check cannot pass on the earlier dialog.
        ShadowDialog.reset();
        shadowOf(a).receiveResult(edit.intent, 1044, result(p("d"), 1));
        assertTrue(dialogShows(R.string.item_duplicate_desc));
        assertEquals(Arrays.asList(p("a"), p("c"), p("d")), a.providers);
        // After idling, row 2 shows d, so the adapter was told about the append.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("d", ((TextView) row(a, 2, R.id.title)).getText().toString());
    }

    @Test
    public void deleteRemovesAndAStalePositionShowsTheSnackbar() {
        ProviderSActivity a = list(p("a"), p("b"), p("c"));
        // Taken from the full list and clicked again once only two providers remain.
        View lastDelete = row(a, 2, R.id.delete_button);
        row(a, 0, R.id.delete_button).performClick();
        assertEquals(Arrays.asList(p("b"), p("c")), a.providers);
        lastDelete.performClick(); // bound to position 2 before the list shrank
        // The stale click deletes nothing; after idling, the delete_failed text is shown and two
        // rows remain.
        assertEquals(2, a.providers.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(a.getWindow().getDecorView(), a.getText(R.string.delete_failed)));
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.recyclerView)).getChildCount());
    }

    @Test
    public void reorderSaveAndBackWithChanges() {
        ProviderSActivity a = list(p("a"), p("b"), p("c"));
        // With no changes, back simply finishes.
        a.onBackPressed();
        assertTrue(a.isFinishing());

        a = list(p("a"), p("b"), p("c"));
        // After the move the list differs, so back asks first; confirming finishes without saving,
        // and the store keeps a, b, c.
        move(a);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertTrue(dialogShows(R.string.dialog_cancel_desc));
        click(WhichButton.POSITIVE);
        assertTrue(a.isFinishing());
        assertEquals(Arrays.asList(p("a"), p("b"), p("c")), store().loadProviders());

        a = list(p("a"), p("b"), p("c"));
        move(a);
        // The fab saves the reordered list b, c, a and finishes.
        a.findViewById(R.id.fab).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Arrays.asList(p("b"), p("c"), p("a")), store().loadProviders());
    }

    static void move(ProviderSActivity a) {
        // Calls the wrapped ProviderAdapter as a drag would, from position 0 to 2, so a, b, c
        // becomes b, c, a.
        WrapperAdapterUtils.findWrappedAdapter(a.wrapperAdapter, ProviderSActivity.ProviderAdapter.class).onMoveItem(0, 2);
    }

    static ProvItemActivity editor(SearchProvider p) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProvItemActivity.class);
        // The editor starts from the same extras a list result carries, at position 0.
        return Robolectric.buildActivity(ProvItemActivity.class, i.putExtras(result(p, 0))).setup().get();
    }

    /** Types text into the chip's input dialog and confirms it. */
    static void enter(ProvItemActivity e, int chip, String text) {
        e.findViewById(chip).performClick();
        // The text goes into the dialog's input field, and the positive button applies it to the
        // chip's value.
        DialogInputExtKt.getInputField((MaterialDialog) ShadowDialog.getLatestDialog()).setText(text);
        click(WhichButton.POSITIVE);
    }

    static boolean ok(ProvItemActivity e, int chip) {
        // A chip counts as valid when its icon tint is chipOkColor.
        return ((Chip) e.findViewById(chip)).getChipIconTint().getDefaultColor() == e.getColor(R.color.chipOkColor);
    }

    @Test
    public void editorCompletesAddressesShowsValidityAndSavesOnlyValid() {
        ProvItemActivity e = editor(new SearchProvider("Mine", "https://mine.org/", "https://mine.org/?q=x", ICON));
        // The search URL ?q=x is not valid, unlike ?q=fastengine later, so saving shows
        // provitem_something_wrong and keeps the editor open.
        assertTrue(ok(e, R.id.providerHomeChip));
        assertFalse(ok(e, R.id.providerQueryChip));
        e.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(e.getWindow().getDecorView(), e.getText(R.string.provitem_something_wrong)));
        assertFalse(e.isFinishing());

        // A bare scheme is refused: the chip shows provider_invalid_url and the homepage keeps its
        // old value.
        enter(e, R.id.providerHomeChip, "http://");
        assertEquals(e.getString(R.string.provider_invalid_url), ((Chip) e.findViewById(R.id.providerHomeChip)).getText().toString());
        assertEquals("https://mine.org/", e.item.homepage);
        enter(e, R.id.providerHomeChip, "www.Mine.org");
        assertEquals("https://www.mine.org/", e.item.homepage);
        // An explicit http scheme is kept and localhost is stored, but the chip is marked not
        // valid.
        enter(e, R.id.providerHomeChip, "http://localhost");
        assertEquals("http://localhost/", e.item.homepage);
        assertFalse(ok(e, R.id.providerHomeChip));
        enter(e, R.id.providerHomeChip, "mine.org/home");
        enter(e, R.id.providerQueryChip, "mine.org/s?q=fastengine");
        assertEquals("https://mine.org/s?q=fastengine", e.item.searchUrl);
        assertTrue(ok(e, R.id.providerHomeChip) && ok(e, R.id.providerQueryChip));
        ((TextView) e.findViewById(R.id.providerName)).setText("Seventeen letters");
        // The 17-character name is refused, while the 16-character one below is saved, so 16 is
        // the longest name accepted.
        e.findViewById(R.id.fab).performClick();
        assertFalse(e.isFinishing());
        ((TextView) e.findViewById(R.id.providerName)).setText("Sixteen letters!");
        e.findViewById(R.id.fab).performClick();
        assertTrue(e.isFinishing());
        // The result uses code 1044 and returns the completed addresses with position 0.
        assertEquals(1044, shadowOf(e).getResultCode());
        Intent r = shadowOf(e).getResultIntent();
        assertEquals("https://mine.org/home", r.getStringExtra("provurl"));
        assertEquals("https://mine.org/s?q=fastengine", r.getStringExtra("provsearchu"));
        assertEquals(0, r.getIntExtra("itemps", -1));
    }

    /**
     * Saving with an empty homepage and search URL looks the name up on the server. A
     * non-cancelable loading dialog stays up until the next screen is started, then closes.
     */
    static IntentForResult check(ProvItemActivity e, String name) throws InterruptedException {
        ((TextView) e.findViewById(R.id.providerName)).setText(name);
        e.findViewById(R.id.fab).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertFalse(shadowOf(loading).isCancelable());
        IntentForResult next = poll(() -> shadowOf(e).getNextStartedActivityForResult());
        assertFalse(loading.isShowing());
        return next;
    }

    @Test
    public void lookupOpensBestMatchAndADeclineIsReportedThenTheHelperOpens() throws Exception {
        ProvItemActivity e = editor(new SearchProvider("", "", "", ICON));
        IntentForResult confirm = check(e, "n"); // Bing 30, OpenStreetMap 12, Naver 40, Wiktionary 8
        // The confirm screen opens with code 7128, the chosen entry's homepage and its server uid,
        // 8.
        assertEquals(7128, confirm.requestCode);
        assertEquals(ProvConfirmActivity.class.getName(), confirm.intent.getComponent().getClassName());
        assertEquals("https://www.naver.com/", confirm.intent.getStringExtra("provurl"));
        assertEquals(8, confirm.intent.getIntExtra("itemUID", -1));

        // A decline that carries the declined uid opens the helper, and that entry's point on the
        // server is then 39.
        shadowOf(e).receiveResult(confirm.intent, 7128, new Intent().putExtra("success", false).putExtra("itemUID", 8));
        IntentForResult helper = poll(() -> shadowOf(e).getNextStartedActivityForResult());
        assertEquals(ProvWebviewActivity.class.getName(), helper.intent.getComponent().getClassName());
        assertEquals(39, serverItems("naver").get(0).point);

        // A later successful confirm result finishes the editor with 1044 and the confirmed search
        // URL.
        shadowOf(e).receiveResult(confirm.intent, 7128, new Intent().putExtra("success", true)
                .putExtra("homepage", "https://www.naver.com/").putExtra("url", "https://www.naver.com/?q=fastengine").putExtra("icon", ICON));
        assertEquals(1044, shadowOf(e).getResultCode());
        assertEquals("https://www.naver.com/?q=fastengine", shadowOf(e).getResultIntent().getStringExtra("provsearchu"));
    }

    @Test
    public void noMatchOpensTheHelperWhoseResultIsInsertedThenSaved() throws Exception {
        ProvItemActivity e = editor(new SearchProvider("", "", "", ICON));
        // With no match on the server, the helper opens directly with 3030; it gets
        // searchHelperURL filled with the name, and the request code as an extra.
        IntentForResult helper = check(e, "Qwant");
        assertEquals(3030, helper.requestCode);
        assertEquals(String.format(e.getString(R.string.searchHelperURL), "Qwant"), helper.intent.getStringExtra("url"));
        assertEquals(3030, helper.intent.getIntExtra("requestCode", 0));

        // The helper's result completes the provider, which is returned and also stored on the
        // server, so the server then holds exactly one item with this search URL.
        shadowOf(e).receiveResult(helper.intent, 3030, new Intent().putExtra("success", true)
                .putExtra("homepage", "https://www.qwant.com/").putExtra("url", "https://www.qwant.com/?q=fastengine")
                .putExtra("icon", ICON));
        // Finishing comes after a server call, so it is polled.
        assertNotNull(poll(() -> e.isFinishing() ? e : null));
        assertEquals(1044, shadowOf(e).getResultCode());
        assertEquals("Qwant", shadowOf(e).getResultIntent().getStringExtra("provname"));
        List<GetItemModel> saved = serverItems("qwant");
        assertEquals(1, saved.size());
        assertEquals("https://www.qwant.com/?q=fastengine", saved.get(0).result_url);
    }

    @Test
    public void confirmYesReturnsTheProviderAndNoTheDeclinedUid() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProvConfirmActivity.class)
                .putExtra("provurl", "https://www.naver.com/").putExtra("provsearchu", "https://www.naver.com/?q=fastengine")
                .putExtra("provfavicon", ICON).putExtra("itemUID", 8);
        ProvConfirmActivity c = Robolectric.buildActivity(ProvConfirmActivity.class, i).setup().get();
        // The homepage is loaded into homepageWeb when the screen is created.
        assertEquals("https://www.naver.com/", shadowOf((WebView) c.findViewById(R.id.homepageWeb)).getLastLoadedUrl());
        c.findViewById(R.id.yes_button).performClick(); // no favicon yet: waits once
        assertFalse(c.isFinishing());
        // The second press returns success under 7128 with the search URL, the homepage and the
        // given favicon.
        c.findViewById(R.id.yes_button).performClick();
        assertEquals(7128, shadowOf(c).getResultCode());
        Intent r = shadowOf(c).getResultIntent();
        assertTrue(r.getBooleanExtra("success", false));
        assertEquals("https://www.naver.com/?q=fastengine", r.getStringExtra("url"));
        assertEquals("https://www.naver.com/", r.getStringExtra("homepage"));
        assertEquals(ICON, r.getStringExtra("icon"));

        c = Robolectric.buildActivity(ProvConfirmActivity.class, i).setup().get();
        // No finishes with success false and the same uid, which the editor needs to report the
        // decline.
        c.findViewById(R.id.no_button).performClick();
        assertTrue(c.isFinishing());
        assertFalse(shadowOf(c).getResultIntent().getBooleanExtra("success", true));
        assertEquals(8, shadowOf(c).getResultIntent().getIntExtra("itemUID", -1));
    }

    static ProvWebviewActivity helper() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProvWebviewActivity.class)
                .putExtra("url", "qwant.com/").putExtra("requestCode", 3030);
        return Robolectric.buildActivity(ProvWebviewActivity.class, i).setup().get();
    }

    @Test
    public void helperFinishesOnANavigationToAFastengineAddress() {
        ProvWebviewActivity w = helper();
        WebView web = w.findViewById(R.id.webview);
        assertEquals("https://qwant.com/", shadowOf(web).getLastLoadedUrl());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://qwant.com/about"));
        assertFalse(w.isFinishing());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://qwant.com/?q=fastengine"));
        assertTrue(w.isFinishing());
        assertEquals(3030, shadowOf(w).getResultCode());
        Intent r = shadowOf(w).getResultIntent();
        assertTrue(r.getBooleanExtra("success", false));
        assertEquals("https://qwant.com/?q=fastengine", r.getStringExtra("url"));
        assertEquals("https://qwant.com/", r.getStringExtra("homepage"));
        assertNotNull(r.getStringExtra("icon"));
    }

    /** The page script's answer arrives JSON-encoded; two seconds later the field is filled by its id. */
    @Test
    public void helperFillsThePickedFieldByItsIdOrSaysItIsNotSupported() {
        ProvWebviewActivity w = helper();
        WebView web = w.findViewById(R.id.webview);
        // The page must count as loaded before the fab runs scriptSource.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        w.findViewById(R.id.fab).performClick();
        assertEquals(w.scriptSource, shadowOf(web).getLastEvaluatedJavascript());
        // The value is a JSON string literal, so the quotes are part of it; Success#query names
        // the field id query.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"Success#query\"");
        // Advancing the clock two seconds runs the delayed fill, which sets the field with id
        // query to fastengine; the noform dialog is shown as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("(function() { document.getElementById(\"query\").value = \"fastengine\" })();",
                shadowOf(web).getLastEvaluatedJavascript());
        assertTrue(dialogShows(R.string.script_result_noform));
        w.findViewById(R.id.fab).performClick();
        // Success# with no id gives script_no_support, and no fill script runs, so the last
        // evaluated script is still scriptSource.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"Success#\"");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(w.scriptSource, shadowOf(web).getLastEvaluatedJavascript());
        assertTrue(dialogShows(R.string.script_no_support));
    }
}
