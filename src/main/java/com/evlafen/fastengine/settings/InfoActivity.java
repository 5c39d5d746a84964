/*
 * Screen that shows the installed app's version name and a fixed license text under a toolbar with
 * an up button. Views are looked up through findViewCached, which memoises findViewById results
 * per id, so setContentView must run before any lookup. Any exception during setup is rethrown
 * unchecked by sneakyThrow, including the checked NameNotFoundException that getPackageInfo
 * declares.
 */
package com.evlafen.fastengine.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.tarks.fastengine.R;

import java.util.LinkedHashMap;

public final class InfoActivity
  extends AppCompatActivity {
  public final LinkedHashMap viewCache = new LinkedHashMap();
  
  public final View findViewCached(int id) {
    LinkedHashMap cache = this.viewCache;
    View view = (View)cache.get(id);
    if (view == null) {
      view = findViewById(id);
      // A missing view is not stored, so a later call for that id retries findViewById.
      if (view != null) {
        cache.put(id, view);
      } else {
        view = null;
      }
    }
    return view;
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    try {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.layout_info);
      setSupportActionBar((Toolbar)findViewCached(R.id.toolbar));
      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
      }
      ((TextView)findViewCached(R.id.versionTxtView)).setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
      ((TextView)findViewCached(R.id.license_textView)).setText("Free");
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }
  
  @Override
  public final boolean onSupportNavigateUp() {
    // Up navigation behaves like the back button and always reports it handled.
    onBackPressed();
    return true;
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
