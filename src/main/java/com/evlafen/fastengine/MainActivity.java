/*
 * Runs the main search screen. onCreate builds the views and a TabPagerAdapter from the stored
 * providers, search records a keyword and spreads it to the tabs, and onResume reapplies settings
 * and rebuilds the tabs when providers change. Tab fragments call back through ScrollListener with
 * their pager position as id. Per-tab load state lives in SparseIntArrays keyed by that id, so the
 * progress bar can be restored when a tab is shown again. Every fragment lookup goes through the
 * adapter's map of live fragments by position, and the keyword survives recreation through the
 * saved state.
 */
package com.evlafen.fastengine;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evlafen.fastengine.behavior.AppBarToggleBehavior;
import com.evlafen.fastengine.behavior.BottomAppBarNavigationBehavior;
import com.evlafen.fastengine.intro.IntroActivity;
import com.evlafen.fastengine.provider.SearchProviderStore;
import com.evlafen.fastengine.provider.SearchProviderStore.SearchProvider;
import com.evlafen.fastengine.webview.BackPressHandler;
import com.evlafen.fastengine.webview.FEWebviewFragment;
import com.evlafen.fastengine.webview.ScrollListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.paulrybitskyi.persistentsearchview.PersistentSearchView;
import com.paulrybitskyi.persistentsearchview.adapters.model.SuggestionItem;
import com.paulrybitskyi.persistentsearchview.listeners.OnSuggestionChangeListener;
import com.paulrybitskyi.persistentsearchview.utils.SuggestionCreationUtil;
import com.tarks.fastengine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.dialog.input.InputDialogHelper;
import app.home.BottomMenuHost;
import app.home.ButtonClickHandler;
import app.home.MainDelegate;
import app.home.MainLayoutChangeListener;
import app.home.RecentSearchFragment;
import app.home.RefreshButtonClickListener;
import app.home.SearchButtonClickListener;
import app.home.SearchFocusListener;
import app.home.TabSelectListener;
import app.home.ToolbarColorListener;
import app.search.SearchKeyword;
import app.search.SearchSuggestions;
import app.settings.AppSettings;
import settingsactions.NightModeChangeListener;
import kotlin.Unit;

/**
 * The main screen and launcher: a search bar over a tab strip, then a pager with the home tab
 * (recent searches) and one web tab per stored search provider, and a bottom bar (or a button)
 * that opens the bottom menu. A search records the keyword, loads it in the current web tab and
 * carries it to every tab shown later. Tabs report back through ScrollListener by their unique
 * id, which is their position in the pager.
 */
public class MainActivity extends AppCompatActivity implements BottomMenuHost, ScrollListener {

    /** Number of remote suggestions the search bar lists. */
    private static final int MAX_SUGGESTIONS = 5;

    /**
     * Its tabs list decides which providers are shown; refreshProviders swaps it.
     */
    public TabPagerAdapter pagerAdapter;
    /**
     * Reference height of the search bar for MainLayoutChangeListener; negative until the bar's
     * first layout.
     */
    public int referenceHeight = -1;
    /**
     * Also moved by BottomMenuItemListener when a tab is picked from the menu.
     */
    public ViewPager webViewPager;
    /**
     * Its input focus decides whether the bottom bar hides, whether suggestions are fetched and
     * whether keyword updates reach the text.
     */
    public PersistentSearchView searchView;
    /** The keyword of the last search; every web tab loads it when shown. */
    public String keyword = "";

    /**
     * Read afresh wherever a setting may have changed between visits, such as onResume and
     * hideBottomBar.
     */
    private AppSettings settings;
    private SearchProviderStore providerStore;
    /**
     * Replaced in onResume when the recent-list size setting changes, because the size is passed
     * only to its constructor.
     */
    private SearchSuggestions searchSuggestions;
    private SmartTabLayout tabLayout;
    private AppBarLayout appBarLayout;
    private BottomAppBar bottomBar;
    private FloatingActionButton menuFab;
    private ProgressBar pageProgress;
    /**
     * The style the current tab views were built with; refreshProviders compares it with the
     * stored setting.
     */
    private AppSettings.TabStyle tabStyle;
    /**
     * The recent-list size SearchSuggestions was built with, kept to detect a setting change.
     */
    private int recentSize;
    /**
     * The running or last app-bar colour animation; it is cancelled before a new one starts.
     */
    private ValueAnimator colorAnimator;
    /**
     * Target colour of the last animation, used as the start colour when no animation is running.
     */
    private int appBarColor;

    /**
     * Views found by findCachedView, keyed by id; only non-null results are stored.
     */
    private final HashMap<Integer, View> cachedViews = new HashMap<>();
    // Load state per tab, by unique id.
    private final SparseIntArray loadingVisibility = new SparseIntArray();
    /**
     * Last page-load progress reported per tab, keyed by unique id; cleared when the tabs are
     * rebuilt.
     */
    private final SparseIntArray loadProgress = new SparseIntArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Settings are needed before super.onCreate, so the night mode is set before any view is
        // made.
        settings = new AppSettings(this);
        NightModeChangeListener.apply(settings.getNightMode());
        super.onCreate(savedInstanceState);
        // On first use nothing below runs, so pagerAdapter stays null; onResume checks for that.
        if (settings.getFirstUse()) {
            // IntroActivity opens this screen again when it is done.
            startActivity(new Intent(this, IntroActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        providerStore = new SearchProviderStore(this);
        recentSize = settings.getRecentSize();
        searchSuggestions = new SearchSuggestions(this, recentSize, MAX_SUGGESTIONS);
        // A recreated screen gets back its last keyword, which new web tabs then receive in their
        // arguments.
        if (savedInstanceState != null) {
            keyword = savedInstanceState.getString("keyword", "");
        }

        appBarLayout = (AppBarLayout) findCachedView(R.id.toolbarLayout);
        searchView = (PersistentSearchView) findCachedView(R.id.searchView);
        tabLayout = (SmartTabLayout) findCachedView(R.id.tabLayout);
        pageProgress = (ProgressBar) findCachedView(R.id.pageProgress);
        webViewPager = (ViewPager) findCachedView(R.id.webViewPager);
        bottomBar = (BottomAppBar) findCachedView(R.id.bottomBar);
        menuFab = (FloatingActionButton) findCachedView(R.id.menuFab);
        appBarColor = ContextCompat.getColor(this, R.color.colorPrimary);

        setUpSearchView();
        searchView.addOnLayoutChangeListener(new MainLayoutChangeListener(this));
        ((CoordinatorLayout.LayoutParams) bottomBar.getLayoutParams())
                .setBehavior(new BottomAppBarNavigationBehavior(this, false));
        bottomBar.setNavigationOnClickListener(new ButtonClickHandler(this, 0));
        menuFab.setOnClickListener(new ButtonClickHandler(this, 0));

        tabStyle = settings.getTabStyle();
        // The home tab is position 0, and the stored providers follow in list order.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), getString(R.string.home),
                providerStore.loadProviders());
        webViewPager.setAdapter(pagerAdapter);
        // Every page change, whether by swipe, tab click or setCurrentItem, restores that tab's
        // state through onTabShown.
        webViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onTabShown(position);
            }
        });
        tabLayout.setOnTabClickListener(new TabSelectListener(this));
        setUpTabs();
        // ViewPager does not report the starting page as selected, and fragments exist only after
        // the first layout, so the first onTabShown call is posted.
        webViewPager.post(() -> onTabShown(webViewPager.getCurrentItem()));

        // Only on a fresh start, so recreating the screen does not reopen the keyboard.
        if (settings.getStartKeyboard() && savedInstanceState == null) {
            searchView.post(() -> searchView.expand());
        }
    }

    private void setUpSearchView() {
        searchView.showRightButton();
        // The bar starts with the restored keyword, or empty on a fresh start.
        searchView.setInputQuery(keyword);
        searchView.setOnLeftBtnClickListener(new RefreshButtonClickListener(searchView, this));
        searchView.setOnRightBtnClickListener(new SearchButtonClickListener(searchView, this));
        searchView.findViewById(R.id.inputEt)
                .setOnFocusChangeListener(new SearchFocusListener(searchView, this));
        // The keyboard's search action.
        searchView.setOnSearchConfirmedListener((view, query) -> search(query, true));
        // Only typing triggers suggestions; text set by code while the input is unfocused is
        // ignored here.
        searchView.setOnSearchQueryChangeListener((view, oldQuery, newQuery) -> {
            if (searchView.isInputFocused()) {
                showSuggestions(newQuery);
            }
        });
        searchView.setOnSuggestionChangeListener(new OnSuggestionChangeListener() {
            @Override
            public void onSuggestionPicked(SuggestionItem item) {
                search(item.getItemModel().getText(), true);
            }

            @Override
            public void onSuggestionRemoved(SuggestionItem item) {
                // The query is removed from the stored recent list, and the home tab's chips are
                // reloaded from that list.
                searchSuggestions.removeQuery(item.getItemModel().getText());
                refreshHome();
            }
        });
        // Fills the list with every recent query before anything is typed.
        showSuggestions("");
    }

    /**
     * Lists the recent queries that contain the typed text, then asks the suggestion service and
     * adds its answers below them while the text is still the same.
     */
    private void showSuggestions(final String query) {
        // Null counts as empty, and the filter ignores surrounding spaces and letter case.
        final String typed = query == null ? "" : query;
        final String lower = typed.trim().toLowerCase(Locale.getDefault());
        final ArrayList<String> recent = new ArrayList<>();
        for (SearchKeyword item : searchSuggestions.loadQueries(true)) {
            // Example: typed " Cat" becomes "cat" and matches a recent "Black cats"; empty text
            // matches every entry.
            if (item.getKeyword().toLowerCase(Locale.getDefault()).contains(lower)) {
                recent.add(item.getKeyword());
            }
        }
        final List<SuggestionItem> recentItems = SuggestionCreationUtil.asRecentSearchSuggestions(recent);
        searchView.setSuggestions(recentItems, false);
        // With nothing typed, only the recent list is shown and the service is not asked.
        if (lower.isEmpty()) {
            return;
        }
        searchSuggestions.fetchSuggestions(typed, (list, throwable) -> {
            // The answer arrives later. It is dropped if the screen is closing, the input lost
            // focus, or the text changed since the request, so a late answer never replaces newer
            // suggestions.
            if (isFinishing() || !searchView.isInputFocused()
                    || !typed.equals(searchView.getInputQuery())) {
                // The callback is a Kotlin function, so every path returns Unit.
                return Unit.INSTANCE;
            }
            // Remote entries equal to a listed recent query are removed, so nothing appears twice.
            list.removeAll(recent);
            if (list.isEmpty()) {
                return Unit.INSTANCE;
            }
            // Recent items stay on top, and remote ones follow them.
            ArrayList<SuggestionItem> items = new ArrayList<>(recentItems);
            for (Object item : InputDialogHelper.buildSuggestions(typed, list)) {
                items.add((SuggestionItem) item);
            }
            searchView.setSuggestions(items, false);
            return Unit.INSTANCE;
        });
    }

    /**
     * Searches query: with record it goes first into the recent list. The bar shows it, the
     * current web tab loads it, and from the home tab the first provider's tab does.
     */
    public void search(String query, boolean record) {
        // Blank or null input is ignored, leaving the keyword and the tabs unchanged.
        if (query == null || TextUtils.isEmpty(query.trim())) {
            return;
        }
        // Without record, the stored list and the home tab are left alone.
        if (record) {
            recordQuery(query);
            refreshHome();
        }
        // Set before any tab loads, because loadKeyword and every tab made later read this field.
        keyword = query;
        // Collapses an expanded bar so the page is visible.
        clearSelection();
        searchView.setInputQuery(query);
        Fragment current = getCurrentFragment();
        if (current instanceof FEWebviewFragment) {
            loadKeyword((FEWebviewFragment) current);
        } else if (!pagerAdapter.tabs.isEmpty()) {
            // The tab loads the keyword when it is shown.
            webViewPager.setCurrentItem(1);
        }
        // Resets the bar's list to the full recent list, which now includes this query when it was
        // recorded.
        showSuggestions("");
    }

    /** Puts query first in the stored recent list, dropping its older entry. */
    private void recordQuery(String query) {
        // Copied into an ArrayList so the iterator below can remove entries.
        List<SearchKeyword> queries = new ArrayList<>(searchSuggestions.loadQueries(false));
        // Example: an existing "cats" with attempt 2 is removed and added again first with attempt
        // 3; a query not yet stored starts at 1.
        int attempt = 1;
        // Every duplicate is removed, and attempt ends one above the highest value seen.
        for (Iterator<SearchKeyword> it = queries.iterator(); it.hasNext(); ) {
            SearchKeyword item = it.next();
            if (item.getKeyword().equals(query)) {
                attempt = Math.max(attempt, item.getAttempt() + 1);
                it.remove();
            }
        }
        // The stamp is the current wall-clock time in milliseconds.
        queries.add(0, new SearchKeyword(query, System.currentTimeMillis(), attempt));
        searchSuggestions.saveQueries(queries);
    }

    private void loadKeyword(FEWebviewFragment fragment) {
        // A tab that already shows the keyword is not reloaded, so switching back to it keeps its
        // page.
        if (!keyword.equals(fragment.getKeyword())) {
            fragment.setKeyword(keyword);
            fragment.loadSearchUrl();
        }
    }

    /** Shows the stored recent list in the home tab. */
    private void refreshHome() {
        // Null before onCreate creates the adapter.
        Fragment home = pagerAdapter == null ? null : pagerAdapter.getFragment(0);
        // Skipped while the home tab has no live fragment or view; nothing is updated then.
        if (home instanceof RecentSearchFragment && home.getView() != null) {
            ((RecentSearchFragment) home).updateItems(searchSuggestions.loadQueries(true));
        }
    }

    private void onTabShown(int position) {
        // The position also serves as the tab's unique id for the load-state lookups below.
        Fragment current = pagerAdapter.getFragment(position);
        if (current instanceof FEWebviewFragment) {
            loadKeyword((FEWebviewFragment) current);
        }
        // The app bar scrolls with the content only for a web tab, and only while the user is not
        // typing.
        updateAppBarBehavior(!searchView.isInputFocused() && current instanceof FEWebviewFragment);
        // A tab with no recorded state shows no progress bar and zero progress.
        pageProgress.setVisibility(loadingVisibility.get(position, View.GONE));
        pageProgress.setProgress(loadProgress.get(position, 0));
        animateAppBarColor(themeColorOf(position));
    }

    public Fragment getCurrentFragment() {
        // Null before setup, and also when the current position has no live fragment.
        if (pagerAdapter == null || webViewPager == null) {
            return null;
        }
        return pagerAdapter.getFragment(webViewPager.getCurrentItem());
    }

    /** Finds a view of this screen by id, remembering the views it found. */
    public View findCachedView(int id) {
        View view = cachedViews.get(id);
        // A miss is not cached, so a view that appears later can still be found.
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cachedViews.put(id, view);
            }
        }
        return view;
    }

    /**
     * The bottom bar (or the menu button) slides away while the search input has the focus and
     * comes back when it loses it.
     */
    public void hideBottomBar(boolean animate) {
        // The shown state comes from the input's focus; animate only chooses sliding over jumping.
        boolean hide = searchView.isInputFocused();
        // With the FAB setting only the button moves, and the bar itself is left as it is.
        if (settings.getUseFAB()) {
            if (hide) {
                menuFab.hide();
            } else {
                menuFab.show();
            }
            return;
        }
        CoordinatorLayout.Behavior<?> behavior =
                ((CoordinatorLayout.LayoutParams) bottomBar.getLayoutParams()).getBehavior();
        if (animate && behavior instanceof BottomAppBarNavigationBehavior) {
            if (hide) {
                ((BottomAppBarNavigationBehavior) behavior).slideDown(bottomBar);
            } else {
                ((BottomAppBarNavigationBehavior) behavior).slideUp(bottomBar);
            }
        } else {
            // Without the behaviour or without animation, the bar jumps down by its own height,
            // off the bottom edge, or back to 0.
            bottomBar.setTranslationY(hide ? bottomBar.getHeight() : 0f);
        }
    }

    /**
     * Lets the app bar scroll away with the page, unless the fixed-search-bar setting holds. A
     * disabled app bar is shown in full.
     */
    public void updateAppBarBehavior(boolean enabled) {
        CoordinatorLayout.Behavior<?> behavior =
                ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        // The fixed-search-bar setting overrides enabled=true.
        if (behavior instanceof AppBarToggleBehavior) {
            ((AppBarToggleBehavior) behavior).enabled = enabled && !settings.getFixedSearchBar();
        }
        if (!enabled) {
            // Animated, so a scrolled-away bar slides back when scrolling is no longer allowed.
            appBarLayout.setExpanded(true, true);
        }
    }

    /** Applies the fixed-search-bar and FAB settings to the bars. */
    private void applyBarSettings() {
        boolean useFab = settings.getUseFAB();
        bottomBar.setVisibility(useFab ? View.GONE : View.VISIBLE);
        if (useFab) {
            menuFab.show();
        } else {
            menuFab.hide();
        }
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) searchView.getLayoutParams();
        // No flags pin the bar. SCROLL with ENTER_ALWAYS lets it leave as the content scrolls down
        // and return on any upward scroll.
        params.setScrollFlags(settings.getFixedSearchBar() ? 0
                : AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        // Setting the params again makes the layout apply the new flags.
        searchView.setLayoutParams(params);
        if (settings.getFixedSearchBar()) {
            // A pinned bar could otherwise stay collapsed from earlier scrolling, so it is
            // expanded at once without animation.
            appBarLayout.setExpanded(true, false);
        }
    }

    /** Builds the tab strip: titles, icons as the tab style says, indicator colours. */
    private void setUpTabs() {
        final ArrayList<Integer> colors = providerStore.getProviderColors();
        final int homeColor = ContextCompat.getColor(this, R.color.indicatorColor);
        tabLayout.setCustomTabColorizer(new SmartTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Example with three provider colours: positions 1 to 3 take colours 0 to 2, and
                // the home tab and any position past the list take homeColor.
                return position > 0 && position <= colors.size() ? colors.get(position - 1) : homeColor;
            }

            @Override
            public int getDividerColor(int position) {
                return Color.TRANSPARENT;
            }
        });
        // Tab views are built here, so a change of style needs setUpTabs to run again.
        tabLayout.setCustomTabView(this::createTabView);
        // Binding the pager makes the strip build one tab view per page through createTabView.
        tabLayout.setViewPager(webViewPager);
    }

    private View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
        TextView tab = new TextView(container.getContext());
        tab.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(dp(12), 0, dp(12), 0);
        tab.setSingleLine(true);
        tab.setTextColor(Color.WHITE);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        CharSequence title = adapter.getPageTitle(position);
        // The description keeps the title available to accessibility services even when only an
        // icon shows.
        tab.setContentDescription(title);
        // TEXT never loads an icon, ICON shows the icon alone, and any other style shows icon and
        // title together.
        Drawable icon = tabStyle == AppSettings.TabStyle.TEXT ? null : tabIcon(position);
        // An icon tab whose icon cannot be shown falls back to its title.
        if (tabStyle != AppSettings.TabStyle.ICON || icon == null) {
            tab.setText(title);
        }
        if (icon != null) {
            // A compound drawable is drawn only with bounds: here a 20 dp square, with a 6 dp gap
            // to the text.
            icon.setBounds(0, 0, dp(20), dp(20));
            tab.setCompoundDrawablesRelative(icon, null, null, null);
            tab.setCompoundDrawablePadding(dp(6));
        }
        return tab;
    }

    /** The home icon for tab 0, the provider's favicon for the others. */
    private Drawable tabIcon(int position) {
        if (position == 0) {
            Drawable home = AppCompatResources.getDrawable(this, R.drawable.ic_vector_home);
            if (home == null) {
                return null;
            }
            // mutate gives this tab its own drawable state, so the white tint does not carry over
            // to other uses of the same resource.
            home = DrawableCompat.wrap(home).mutate();
            home.setTint(Color.WHITE);
            return home;
        }
        // Position 1 maps to provider 0.
        SearchProvider provider = pagerAdapter.tabs.get(position - 1);
        byte[] imageBytes = Base64.decode(provider.favicon, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        // Bytes that do not decode to an image give a null bitmap, and the tab then shows its
        // title.
        return bitmap == null ? null : new BitmapDrawable(getResources(), bitmap);
    }

    private int dp(int value) {
        // Example: dp(12) at density 2.75 is 33 px after rounding.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** The page colour that the web tab at position holds (restored with the tab's state). */
    private int themeColorOf(int position) {
        Fragment fragment = pagerAdapter.getFragment(position);
        // Non-web tabs, and positions without a live fragment, have no colour.
        String color = fragment instanceof FEWebviewFragment ? ((FEWebviewFragment) fragment).getColor() : null;
        if (!TextUtils.isEmpty(color)) {
            try {
                // parseColor reads forms such as #RRGGBB and #AARRGGBB, plus a set of colour
                // names.
                return Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                // Not a colour Android reads: the default stays.
            }
        }
        // A missing or unreadable colour falls back to the primary colour.
        return ContextCompat.getColor(this, R.color.colorPrimary);
    }

    private void animateAppBarColor(int to) {
        int from = appBarColor;
        if (colorAnimator != null) {
            // A running animation's current colour becomes the start colour, so switching tabs
            // mid-fade does not jump.
            if (colorAnimator.isRunning() && colorAnimator.getAnimatedValue() instanceof Integer) {
                from = (Integer) colorAnimator.getAnimatedValue();
            }
            colorAnimator.cancel();
        }
        // Recorded before the equal-colour check, so the next animation starts from this colour.
        appBarColor = to;
        // For the same colour nothing animates, and any earlier animation is already cancelled.
        if (from == to) {
            return;
        }
        // ofArgb interpolates each channel separately, which avoids the stray hues of plain
        // integer interpolation.
        colorAnimator = ValueAnimator.ofArgb(from, to);
        colorAnimator.setDuration(300);
        // Each frame's colour is handed to ToolbarColorListener.
        colorAnimator.addUpdateListener(new ToolbarColorListener(this));
        colorAnimator.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null when onCreate sent the user to the intro, in which case none of the views were set
        // up.
        if (pagerAdapter == null) {
            return;
        }
        // Settings or the provider list may have changed while this screen was hidden.
        applyBarSettings();
        if (recentSize != settings.getRecentSize()) {
            recentSize = settings.getRecentSize();
            searchSuggestions = new SearchSuggestions(this, recentSize, MAX_SUGGESTIONS);
        }
        refreshProviders();
        refreshHome();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key.
        outState.putString("keyword", keyword);
    }

    /** The web view's file chooser is started from this activity: its answer goes to the tab that asked. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment current = getCurrentFragment();
        if (current instanceof FEWebviewFragment) {
            // Only a web tab receives the result; a result that arrives while the home tab is
            // current is not forwarded.
            current.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment current = getCurrentFragment();
        // The current tab gets the first chance, and a true result from it consumes the press.
        if (current instanceof BackPressHandler && ((BackPressHandler) current).handleBackPressed()) {
            return;
        }
        // Next, an open search bar is collapsed instead of leaving the screen.
        if (searchView.isInputFocused() || searchView.isExpanded()) {
            searchView.collapse();
            return;
        }
        // Only then does the default back handling run.
        super.onBackPressed();
    }

    // BottomMenuHost

    @Override
    public List<SearchProvider> getProviders() {
        // Returns the adapter's own list, so it always matches the tabs shown.
        return pagerAdapter.tabs;
    }

    @Override
    public void clearSelection() {
        if (searchView.isExpanded()) {
            searchView.collapse();
        }
    }

    /** Rebuilds the tabs when the stored providers or the tab style differ from the shown ones. */
    @Override
    public void refreshProviders() {
        List<SearchProvider> stored = providerStore.loadProviders();
        AppSettings.TabStyle style = settings.getTabStyle();
        // The lists are compared element by element with equals. The same providers with the same
        // style leave the tabs untouched.
        if (stored.equals(pagerAdapter.tabs) && style == tabStyle) {
            return;
        }
        tabStyle = style;
        pagerAdapter.tabs = stored;
        // Positions may now belong to other providers, so the per-tab load state is dropped.
        loadingVisibility.clear();
        loadProgress.clear();
        // Because getItemPosition returns POSITION_NONE, this rebuilds every tab.
        pagerAdapter.notifyDataSetChanged();
        // The colorizer holds the old colour list and the tab views the old style, so both are
        // made again.
        setUpTabs();
        // The pager may not report a page change here, so the current tab's state is applied
        // directly.
        onTabShown(webViewPager.getCurrentItem());
    }

    @Override
    public void setItemVisibility(int position, boolean visible) {
        // A position without a tab view is ignored.
        View tab = tabLayout.getTabAt(position);
        if (tab != null) {
            tab.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    // ScrollListener

    @Override
    public void onKeywordChanged(String newKeyword, int uniqueID) {
        // The tab's id is its pager position.
        Fragment fragment = pagerAdapter.getFragment(uniqueID);
        // Stored on the fragment, so loadKeyword sees the tab as current and does not reload it.
        if (fragment instanceof FEWebviewFragment) {
            ((FEWebviewFragment) fragment).setKeyword(newKeyword);
        }
        if (uniqueID == webViewPager.getCurrentItem()) {
            keyword = newKeyword;
            // While the user types, the text in the bar is left alone.
            if (!searchView.isInputFocused()) {
                searchView.setInputQuery(newKeyword);
            }
        }
    }

    /** CSS pixels of the current page that lie under the app bar. */
    @Override
    public int getTopPadding() {
        // Example: app bar bottom at 168 px, pager top at 0 and density 2 give 84. A bar that ends
        // above the pager gives a negative overlap, which is clamped to 0.
        int overlap = appBarLayout.getBottom() - webViewPager.getTop();
        return Math.max(0, Math.round(overlap / getResources().getDisplayMetrics().density));
    }

    /** A tapped recent-search chip searches its text. */
    @Override
    public void onRecentSearchClicked(String text, int mask) {
        // Recorded like a typed search, which moves the text to the front of the recent list.
        search(text, true);
    }

    @Override
    public void setToolbarVisibility(int uniqueID, int visibility) {
        // Stores whether the tab's progress bar shows, so onTabShown can restore it.
        loadingVisibility.put(uniqueID, visibility);
        // A new load starts at 0, so the previous load's final value is not shown.
        if (visibility == View.VISIBLE) {
            loadProgress.put(uniqueID, 0);
        }
        // For a background tab, only the stored state changes.
        if (uniqueID == webViewPager.getCurrentItem()) {
            pageProgress.setVisibility(visibility);
            pageProgress.setProgress(loadProgress.get(uniqueID, 0));
        }
    }

    @Override
    public void onProgressChanged(int uniqueID, int progress) {
        // Stored even for background tabs, so the value is right when the tab is shown.
        loadProgress.put(uniqueID, progress);
        if (uniqueID == webViewPager.getCurrentItem()) {
            pageProgress.setProgress(progress);
        }
    }

    /** A chip was removed from the home tab: the search bar's recent list follows. */
    @Override
    public void onRecentSearchRemoved() {
        refreshHome();
        // The bar's list is refreshed only when the user is not typing, so a filtered list is not
        // replaced.
        if (!searchView.isInputFocused()) {
            showSuggestions("");
        }
    }

    @Override
    public void onThemeColorChanged(String color, int uniqueID) {
        // A background tab's colour is applied later by onTabShown; for the current tab, the
        // colour is read again through themeColorOf.
        if (uniqueID == webViewPager.getCurrentItem()) {
            animateAppBarColor(themeColorOf(uniqueID));
        }
    }

    /** Tab 0 is the home tab, tab i+1 the web tab of provider i; a tab's unique id is its position. */
    public final class TabPagerAdapter extends FragmentStatePagerAdapter {
        public final String homeTitle;
        /**
         * Replaced by refreshProviders; getCount follows it, plus one for home.
         */
        public List<SearchProvider> tabs;
        /**
         * Live fragments by position, added by instantiateItem and removed by destroyItem.
         */
        private final SparseArray<Fragment> fragments = new SparseArray<>();

        TabPagerAdapter(FragmentManager manager, String homeTitle, List<SearchProvider> tabs) {
            // Only the current tab's fragment is resumed; the others stay started.
            super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.homeTitle = homeTitle;
            this.tabs = tabs;
        }

        @Override
        public int getCount() {
            // Example: three providers give four tabs.
            return tabs.size() + 1;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            // The position becomes the fragment's unique id, which it reports back through
            // ScrollListener.
            args.putInt("uniqueID", position);
            Fragment fragment;
            if (position == 0) {
                args.putBoolean("showTutorial", settings.getShowTutorial());
                args.putBoolean("hideAd", !settings.isNewVersion());
                fragment = new RecentSearchFragment();
            } else {
                SearchProvider provider = tabs.get(position - 1);
                args.putString("site", provider.homepage);
                args.putString("searchSite", provider.searchUrl);
                // A new web tab starts with the current keyword.
                args.putString("keyword", keyword);
                // The page leaves room for the bottom bar, which lies over it.
                args.putInt("bottomMargin", settings.getUseFAB() ? 0
                        : Math.round(getResources().getDimension(R.dimen.main_bottom_bar_height)
                                / getResources().getDisplayMetrics().density));
                // The margin above is passed in dp: a dimension of 168 px at density 3 gives 56,
                // and the FAB setting gives 0.
                fragment = new FEWebviewFragment();
            }
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from a MainDelegate made anew on every call.
            return new MainDelegate(MainActivity.this).getPageTitle(position);
        }

        /** Every tab is made again after a change, so each follows the provider at its place. */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The superclass returns the fragment it restored or made for this position; it is
            // recorded so getFragment can find it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removed only while it is still the recorded object, so a newer fragment at the same
            // position is kept.
            if (fragments.get(position) == object) {
                fragments.remove(position);
            }
            super.destroyItem(container, position, object);
        }

        /** The live fragment at position, or null. */
        public Fragment getFragment(int position) {
            return fragments.get(position);
        }
    }
}
