/*
 * Contract for an activity that hands its search provider list to BottomMenuFragment and can also
 * clear the selection, refresh the providers and toggle item visibility.
 */
package app.home;

import com.evlafen.fastengine.provider.SearchProviderStore.SearchProvider;

import java.util.List;

public interface BottomMenuHost {
    List<SearchProvider> getProviders();
    void clearSelection();
    void refreshProviders();
    void setItemVisibility(int position, boolean visible);
}
