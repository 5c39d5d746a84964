/*
 * Turns a bottom-menu pick into an action on MainActivity. Non-negative ids move the pager, -2
 * starts the provider settings screen, and the page actions read the address of the web tab being
 * shown. The return value tells the menu whether the pick was acted on.
 */
package app.navigation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evlafen.fastengine.MainActivity;
import com.evlafen.fastengine.settings.ProviderSActivity;
import com.evlafen.fastengine.webview.FEWebviewFragment;
import com.google.android.material.navigation.NavigationView;
import com.tarks.fastengine.R;

import app.home.BottomMenuFragment;

/**
 * Item listener of the bottom menu. Ids as BottomMenuFragment adds them: 0 is the home tab, i+1
 * the tab of provider i, -2 opens the provider list, -3 shares the current page's address and -4
 * opens the current page in an outside browser. Every pick closes the menu.
 */
public final class BottomMenuItemListener implements NavigationView.OnNavigationItemSelectedListener {
    public final BottomMenuFragment fragment;

    public BottomMenuItemListener(BottomMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The host is read before dismiss, and the menu closes on every pick, including picks that
        // then do nothing.
        FragmentActivity host = fragment.getActivity();
        fragment.dismiss();
        if (!(host instanceof MainActivity)) {
            return false;
        }
        MainActivity activity = (MainActivity) host;
        int id = item.getItemId();
        // Example: id 3 selects pager position 3, which is the tab of provider 2.
        if (id >= 0) {
            // Tab 0 is home and tab i+1 shows provider i, the same numbering as the item ids.
            activity.webViewPager.setCurrentItem(id);
            return true;
        }
        if (id == -2) {
            activity.startActivity(new Intent(activity, ProviderSActivity.class));
            return true;
        }
        // Share and the outside browser act on the page of the current web tab; the home tab has
        // no page, so they do nothing there.
        Fragment current = activity.getCurrentFragment();
        // A null web view is treated like the home tab.
        WebView page = current instanceof FEWebviewFragment ? ((FEWebviewFragment) current).getWebview() : null;
        String url = page == null ? null : page.getUrl();
        // With no address there is nothing to share or open, so false reports the pick as
        // unhandled.
        if (url == null) {
            return false;
        }
        if (id == -3) {
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, url);
            // The chooser lets the user pick the receiving app, titled with the share string.
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share)));
        } else if (id == -4) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // No app can view the address, so the pick is reported as unhandled.
                return false;
            }
        }
        // Any other negative id with a page address also ends here and is reported as handled.
        return true;
    }
}
