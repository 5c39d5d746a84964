/*
 * Tests SettingsActivity and its preference fragment under Robolectric. Each test either changes
 * preferences as a user would and reads them back through AppSettings, or drives backup and
 * restore through BackupManager and SearchProviderStore. The activity is built per test instance,
 * and the fragment is taken from its container at the same time, so every test starts from a fresh
 * screen. choose calls the change listener before setting the value, as a real list pick does, so
 * listeners that act at once still run. click idles the main looper so the dialog a preference
 * opens exists before it is fetched. resetNightMode restores the process-wide default night mode,
 * which would otherwise carry into later tests.
 */
package com.evlafen.fastengine.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.input.DialogInputExtKt;
import com.evlafen.fastengine.provider.SearchProviderStore;
import com.evlafen.fastengine.provider.SearchProviderStore.SearchProvider;
import com.tarks.fastengine.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.backup.BackupManager;
import app.license.LicenseList;
import app.settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    private final PreferenceFragmentCompat fragment =
            (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

    @After
    public void resetNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private void choose(String key, String value) {
        ListPreference list = fragment.findPreference(key);
        // A false from the listener keeps the old value, as the preference framework does.
        if (list.callChangeListener(value)) list.setValue(value);
    }

    private MaterialDialog click(String key) {
        fragment.findPreference(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void preferencesAreStoredAsAppSettingsReadsThem() {
        // List values are strings: browsing_type 2 reads as EXTERNAL, useSwipe 1 as IGNOREWEB and
        // tabStyle 2 as TEXT_ICON.
        choose("browsing_type", "2");
        choose("useSwipe", "1");
        choose("tabStyle", "2");
        ((SeekBarPreference) fragment.findPreference("recentSize")).setValue(12);
        // Each click toggles a switch from its default; afterwards the fixed search bar and FAB
        // are on, and the tutorial and start keyboard are off.
        for (String key : new String[]{"fixedSearchbar", "useFAB", "showTutorial", "startKeyboard"}) {
            fragment.findPreference(key).performClick();
        }
        AppSettings s = new AppSettings(activity);
        assertEquals(AppSettings.BrowserType.EXTERNAL, s.getBrowserType());
        assertEquals(AppSettings.SwipeType.IGNOREWEB, s.getEnableSwipe());
        assertEquals(AppSettings.TabStyle.TEXT_ICON, s.getTabStyle());
        assertEquals(12, s.getRecentSize());
        assertTrue(s.getFixedSearchBar() && s.getUseFAB());
        assertFalse(s.getShowTutorial() || s.getStartKeyboard());
    }

    @Test
    public void nightModeIsAppliedAtOnce() {
        // The listener applies the mode at once: 2 gives MODE_NIGHT_YES and DARK, and 1 gives
        // MODE_NIGHT_NO.
        choose("nightMode", "2");
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(AppSettings.NightMode.DARK, new AppSettings(activity).getNightMode());
        choose("nightMode", "1");
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        Preference.OnPreferenceChangeListener listener = fragment.findPreference("nightMode").getOnPreferenceChangeListener();
        // Values out of range or not numeric are still accepted by the listener, but the mode
        // falls back to following the system.
        for (String bad : new String[]{"7", "-1", "x"}) {
            assertTrue(listener.onPreferenceChange(fragment.findPreference("nightMode"), bad));
            assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        }
    }

    @Test
    public void backupWrittenFromSettingsIsRestoredAfterTheProvidersChanged() throws Exception {
        SearchProviderStore store = new SearchProviderStore(activity);
        List<SearchProvider> saved = List.of(new SearchProvider("A", "https://a.example/", "https://a.example/?q=fastengine", ""),
                new SearchProvider("B", "https://b.example/", "https://b.example/s/fastengine", ""));
        store.saveProviders(saved);

        // Backup asks for a name and then creates a document titled with the .febackup extension,
        // so mine becomes mine.febackup.
        MaterialDialog ask = click("backup_button");
        DialogInputExtKt.getInputField(ask).setText("mine");
        DialogActionExtKt.getActionButton(ask, WhichButton.POSITIVE).performClick();
        Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        assertEquals("mine.febackup", create.getStringExtra(Intent.EXTRA_TITLE));
        Uri uri = Uri.parse("content://docs/mine.febackup");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // The resolver shadow captures what the backup writes, and those bytes are later served
        // back as the restore input.
        shadowOf(activity.getContentResolver()).registerOutputStream(uri, written);
        shadowOf(activity).receiveResult(create, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(activity.getString(R.string.backup_success_toast), ShadowToast.getTextOfLatestToast());

        // The store is cut to B alone first, so the restore must replace it with the saved A, B,
        // and the toast must count 2.
        store.saveProviders(List.of(saved.get(1)));
        DialogActionExtKt.getActionButton(click("restore_button"), WhichButton.POSITIVE).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(written.toByteArray()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(saved, store.loadProviders());
        assertEquals(String.format(activity.getString(R.string.restore_success_toast), 2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreChecksTheFileName() throws Exception {
        SearchProviderStore store = new SearchProviderStore(activity);
        BackupManager manager = new BackupManager(activity);
        String json = "[{\"name\":\"N\",\"homepage\":\"h\",\"searchURL\":\"s\",\"favicon\":\"\"}]";
        File dir = Files.createTempDirectory("b").toFile();
        for (String name : new String[]{"x.json", "old.febackup.txt", "a.txt", "json"}) {
            File file = new File(dir, name);
            Files.writeString(file.toPath(), json);
            // Emptied in each round, so the count shows whether this file was loaded.
            store.saveProviders(List.of());
            // A name is accepted when it contains febackup anywhere or ends in .json, so
            // old.febackup.txt passes, while a.txt and the bare json do not.
            boolean ok = name.contains("febackup") || name.endsWith(".json");
            // With code 7102 and RESULT_OK the file is read; a refused name loads nothing and
            // shows restore_dialog_wrongfile.
            assertEquals(name, ok, manager.handleActivityResult(store, 7102, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file))));
            assertEquals(name, ok ? 1 : 0, store.loadProviders().size());
            if (!ok) {
                TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.md_text_message);
                assertEquals(activity.getString(R.string.restore_dialog_wrongfile), message.getText().toString());
            }
        }
        Intent data = new Intent().setData(Uri.fromFile(new File(dir, "x.json")));
        // Another request code, or a cancelled result, is not handled and returns false.
        assertFalse(manager.handleActivityResult(store, 7103, Activity.RESULT_OK, data));
        assertFalse(manager.handleActivityResult(store, 7102, Activity.RESULT_CANCELED, data));
    }

    @Test
    public void infoScreenShowsTheVersionName() throws Exception {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        String version = info.getPackageManager().getPackageInfo(info.getPackageName(), 0).versionName;
        // The shown text must equal the package's versionName.
        assertEquals(version, ((TextView) info.findViewById(R.id.versionTxtView)).getText().toString());
    }

    @Test
    public void licenceListShowsItsEntries() {
        fragment.findPreference("osl").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter adapter = dialog.getListView().getAdapter();
        // There is one list row per LicenseList entry, and the first row's name is checked against
        // the expected first entry.
        assertEquals(LicenseList.LICENSES.size(), adapter.getCount());
        TextView name = adapter.getView(0, null, dialog.getListView()).findViewById(R.id.attributionName);
        assertEquals("Adapster", name.getText().toString());
    }
}
