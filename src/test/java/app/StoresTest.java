/*
 * Robolectric tests of the stores behind search and settings. SearchSuggestions is checked for
 * remote suggestions and saved queries, AppSettings for enum preferences kept as strings, and
 * SearchProviderStore for favicon colours and JSON import. Native graphics mode lets Bitmap really
 * encode and decode PNGs. Each test gets its own LocalServerRule server, which the suggestion
 * request reaches through the system properties the rule sets.
 */
package app;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.evlafen.fastengine.LocalServerRule;
import com.evlafen.fastengine.provider.SearchProviderStore;
import com.evlafen.fastengine.provider.SearchProviderStore.SearchProvider;
import com.tarks.fastengine.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.search.SearchKeyword;
import app.search.SearchSuggestions;
import app.settings.AppSettings;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoresTest {
    @Rule public LocalServerRule server = new LocalServerRule();
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void remoteSuggestionsAreCutToMaximum() throws Exception {
        AtomicReference<List<String>> got = new AtomicReference<>();
        // The callback arrives later, so it stores the list in an AtomicReference for poll to wait
        // on; returning Unit.INSTANCE satisfies the Kotlin function type.
        new SearchSuggestions(ctx, 7, 3).fetchSuggestions("ca", (list, error) -> {
            got.set(list);
            return Unit.INSTANCE;
        });
        LocalServerRule.poll(got::get);
        // Exactly three items are expected, in the server's order.
        assertEquals(Arrays.asList("camera", "camping gear", "car"), got.get());
    }

    @Test
    public void oldQueryListIsConvertedToQueryV2BesideItsEntries() {
        SharedPreferences sp = ctx.getSharedPreferences("recent_messages", Context.MODE_PRIVATE);
        // One entry is saved in the current format first.
        new SearchSuggestions(ctx, 7, 5).saveQueries(Arrays.asList(new SearchKeyword("c", 5, 1)));
        // Then a legacy "query" key holding a JSON array of plain strings is written beside it.
        sp.edit().putString("query", "[\"b\",\"a\"]").apply();
        List<SearchKeyword> expected = Arrays.asList(new SearchKeyword("c", 5, 1),
                new SearchKeyword("b", 0, 1), new SearchKeyword("a", 0, 1));
        // Legacy strings follow the stored entry in array order, each with second value 0 and
        // third value 1.
        assertEquals(expected, new SearchSuggestions(ctx, 7, 5).loadQueries(true));
        // Loading removes the legacy key.
        assertFalse(sp.contains("query"));
        // A second load, with the key gone, gives the same list, so the converted entries were
        // saved.
        assertEquals(expected, new SearchSuggestions(ctx, 7, 5).loadQueries(true));
    }

    @Test
    public void enumPreferencesOutOfRangeOrNonNumericReadAsFirst() {
        // Values that are out of range, negative or non-numeric, such as nightMode "3" or
        // browsing_type "x".
        ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putString("tabStyle", "2").putString("nightMode", "3")
                .putString("useSwipe", "-1").putString("browsing_type", "x").apply();
        AppSettings s = new AppSettings(ctx);
        // Each getter must return the first constant of its enum.
        assertEquals(AppSettings.TabStyle.TEXT_ICON, s.getTabStyle());
        assertEquals(AppSettings.NightMode.SYSTEM_SETTING, s.getNightMode());
        assertEquals(AppSettings.SwipeType.DEFAULT, s.getEnableSwipe());
        assertEquals(AppSettings.BrowserType.DEFAULT, s.getBrowserType());
    }

    private static SearchProvider provider(String favicon) {
        return new SearchProvider("P", "https://p.test/", "https://p.test/?q=fastengine", favicon);
    }

    /**
     * Builds a 16x16 PNG of one solid colour, Base64-encoded in the form a favicon string takes.
     */
    private static String png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    @Test
    public void providerColourFallsBackToIndicatorColour() {
        SearchProviderStore store = new SearchProviderStore(ctx);
        // Three favicons: one that is not a PNG, a grey one and a reddish one.
        store.saveProviders(Arrays.asList(provider("AAAA"), provider(png(0xFF808080)),
                provider(png(0xFFFF8080))));
        int fallback = ContextCompat.getColor(ctx, R.color.indicatorColor);
        List<Integer> colors = store.getProviderColors();
        // The favicon that is not a PNG and the grey favicon both give the indicator colour.
        assertEquals(Arrays.asList(fallback, fallback), colors.subList(0, 2));
        // Only the reddish favicon yields a colour of its own.
        assertNotEquals(fallback, (int) colors.get(2));
    }

    @Test
    public void importOfEmptyOrBadJsonKeepsStoredList() {
        SearchProviderStore store = new SearchProviderStore(ctx);
        List<SearchProvider> kept = Arrays.asList(provider(""));
        store.saveProviders(kept);
        // Empty text, an empty array, JSON null and malformed JSON must each throw
        // IllegalArgumentException.
        for (String bad : new String[]{"", "[]", "null", "{oops"}) {
            try {
                store.importProviders(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
                // After each failure the stored list is unchanged.
                assertEquals(kept, store.loadProviders());
            }
        }
        // A valid one-element array with keys name, homepage, searchURL and favicon replaces the
        // stored list.
        store.importProviders("[{\"name\":\"N\",\"homepage\":\"h\",\"searchURL\":\"s\",\"favicon\":\"\"}]");
        assertEquals(Arrays.asList(new SearchProvider("N", "h", "s", "")), store.loadProviders());
    }
}
