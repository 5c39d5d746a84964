/*
 * Settings screen that hosts a GeneralPreferenceFragment and handles the activity results of
 * backup and restore. onCreate builds the BackupManager and SearchProviderStore that
 * onActivityResult relies on. Results go first to BackupManager.handleActivityResult for restore;
 * request code 7103 instead writes the stored providers as JSON into the document the user picked.
 * A permission result hides the fragment's permission prompt preference.
 */
package com.evlafen.fastengine.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.backup.BackupManager;
import app.settings.AppSettings;
import app.settings.GeneralPreferenceFragment;

import com.tarks.fastengine.R;
import com.evlafen.fastengine.provider.SearchProviderStore;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.LinkedHashMap;

import kotlin.text.Charsets;

public final class SettingsActivity
  extends AppCompatActivity
{
  /**
   * Created in onCreate; onActivityResult drops any result that arrives while this is still null.
   */
  public SearchProviderStore providerStore;
  public BackupManager backupManager;
  public final LinkedHashMap viewCache = new LinkedHashMap();
  public final String fragmentTag = "SettingsActivity";
  
  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    super.onActivityResult(requestCode, resultCode, intent);
    SearchProviderStore providerStore = this.providerStore;
    if (providerStore == null) {
      return;
    }
    BackupManager backupManager = this.backupManager;
    // When the manager reports the result handled, the toast shows how many providers the store
    // now loads; with 5 providers the restore message is formatted with 5.
    if (backupManager != null && backupManager.handleActivityResult(providerStore, requestCode, resultCode, intent))
    {
      // The one-element array is the varargs array passed to String.format.
      Toast.makeText((Context)this, String.format(getString(R.string.restore_success_toast), Arrays.copyOf(new Object[] { Integer.valueOf(this.providerStore.loadProviders().size()) }, 1)), 0).show();
      return;
    }
    if (backupManager == null) {
      return;
    }
    // Set only after the JSON has been written and the writer closed; every other path ends
    // without the success toast.
    boolean backedUp = false;
    // Result of the backup export request: write the providers to the chosen document
    if (requestCode == 7103)
    {
      Context context = backupManager.context;
      // -1 is Activity.RESULT_OK; any other result code shows the canceled toast instead.
      if (resultCode == -1)
      {
        // A missing intent or data URI ends silently, with no toast at all.
        if (intent != null)
        {
          Uri data = intent.getData();
          if (data != null)
          {
            try
            {
              OutputStream stream = context.getContentResolver().openOutputStream(data);
              // When openOutputStream returns null, nothing is written and no toast appears.
              if (stream != null)
              {
                // try-with-resources closes the writer and stream even if writing throws; 8192 is
                // the writer's buffer size in chars.
                try (OutputStream out = stream;
                     BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, Charsets.UTF_8), 8192))
                {
                  // The store's own JSON converter serialises the full provider list into one
                  // string, written as UTF-8.
                  writer.write(providerStore.getJsonConverter().toJson(providerStore.loadProviders()));
                  writer.flush();
                }
                backedUp = true;
              }
            }
            catch (IOException e)
            {
              // A write failure is reported with the exception text and leaves backedUp false.
              e.printStackTrace();
              Toast.makeText(context, String.format(context.getString(R.string.backup_failed), Arrays.copyOf(new Object[] { e.toString() }, 1)), 0).show();
            }
          }
        }
      }
      else
      {
        Toast.makeText(context, R.string.backup_canceled, 0).show();
      }
    }
    if (!backedUp) {
      return;
    }
    Toast.makeText((Context)this, R.string.backup_success_toast, 0).show();
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_sgeneral);
    LinkedHashMap cache = this.viewCache;
    Integer toolbarId = R.id.toolbar;
    // The same per-id caching as a view-cache lookup; a missing toolbar is not stored.
    View view = (View)cache.get(toolbarId);
    if (view == null)
    {
      view = findViewById(R.id.toolbar);
      if (view != null) {
        cache.put(toolbarId, view);
      } else {
        view = null;
      }
    }
    setSupportActionBar((Toolbar)view);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null)
    {
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    new AppSettings((Context)this);
    this.backupManager = new BackupManager((Context)this);
    this.providerStore = new SearchProviderStore((Context)this);
    // After a recreation (rotation, night mode) the fragment manager has already restored the
    // fragment; adding another would stack a second screen on it.
    if (savedInstanceState != null) {
      return;
    }
    FragmentManager supportFragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = supportFragmentManager.beginTransaction();
    Fragment fragment = new GeneralPreferenceFragment();
    Bundle arguments = new Bundle();
    arguments.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", null);
    fragment.setArguments(arguments);
    // Added into fragment_container, the same container onRequestPermissionsResult searches later.
    transaction.add(R.id.fragment_container, fragment, this.fragmentTag);
    transaction.commit();
  }
  
  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // If no fragment is in the container, nothing is hidden.
    PreferenceFragmentCompat fragment = (GeneralPreferenceFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    if (fragment != null)
    {
      Preference preference = fragment.findPreference("permission_request_category");
      // The preference is hidden on any permission result, whatever was granted.
      if (preference != null && preference.isVisible()) {
        preference.setVisible(false);
      }
    }
  }
  
  @Override
  public final void onResume()
  {
    super.onResume();
  }
  
  @Override
  public final boolean onSupportNavigateUp()
  {
    // Finishes the activity directly instead of going through back handling, and returns false.
    finish();
    return false;
  }
}
