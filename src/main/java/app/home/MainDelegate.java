/*
 * Three callbacks live on one class: tab titles for the main pager, a preference click that opens
 * the pro package, and a task continuation that counts down a latch. Each method casts host to the
 * type it needs, so a given instance fits only one of these roles and the others would throw
 * ClassCastException.
 */
package app.home;

import android.content.Context;

import androidx.preference.Preference;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.evlafen.fastengine.MainActivity;
import com.evlafen.fastengine.provider.SearchProviderStore.SearchProvider;

import java.util.concurrent.CountDownLatch;

import kotlin.collections.CollectionsKt;

import app.events.EventCallback;
import app.settings.GeneralPreferenceFragment;
import app.store.ProUnlocker;
import app.tasks.TaskContinuation;
import app.tasks.TaskResult;

/**
 * Shared implementation of several single-method interfaces; the held object
 * depends on the interface in use.
 */
public final class MainDelegate
        implements Preference.OnPreferenceClickListener, TaskContinuation, EventCallback {
    /**
     * host's type depends on the method called: MainActivity for getPageTitle,
     * GeneralPreferenceFragment for onPreferenceClick, CountDownLatch for apply.
     */
    public final Object host;

    public MainDelegate(Object host) {
        this.host = host;
    }

    public String getPageTitle(int i) {
        MainActivity.TabPagerAdapter adapter = ((MainActivity)host).pagerAdapter;
        String title;
        // Position 0 is the home tab, and position i maps to tabs[i-1]. getOrNull returns null
        // past the end, and a missing provider or name gives "?". For example, with two tabs, i=3
        // gives "?".
        if (i == 0) {
            title = adapter.homeTitle;
        } else {
            SearchProvider p =
                CollectionsKt.getOrNull(adapter.tabs, i - 1);
            title = (p != null && p.name != null)? p.name: "?";
        }
        // String.valueOf turns a null homeTitle into the text "null".
        return String.valueOf(title);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        GeneralPreferenceFragment fragment = (GeneralPreferenceFragment)host;
        final Context context = fragment.getActivity();
        if (context != null) {
            // Appends ".pro" to the app's own package name, so package "a.b" opens "a.b.pro". A
            // detached fragment has no activity, and then nothing is opened.
            ProUnlocker.openPackage(context,
                    context.getPackageName() + ".pro");
        }
        // Returning false reports the click as not handled by this listener.
        return false;
    }

    @Override
    public Object apply(TaskResult result) {
        CountDownLatch countDownLatch = (CountDownLatch)host;
        // Each finished task releases one count of the latch, and a thread waiting on the latch
        // continues once the count reaches zero.
        countDownLatch.countDown();
        return null;
    }
}
