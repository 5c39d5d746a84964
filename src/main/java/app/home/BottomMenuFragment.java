/*
 * Builds a bottom sheet menu with a fixed Home entry, one entry per search provider and three
 * fixed actions: Edit items, Share and Open in external browser. The provider list comes from the
 * hosting activity in onCreate, but only when that activity implements BottomMenuHost.
 * onCreateView reads providers.size(), so it needs that list to have been set. The list is
 * released in onDestroy. Selections go to a BottomMenuItemListener that is given this fragment,
 * and the listener tells the items apart by their menu ids.
 */
package app.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.navigation.NavigationView;
import com.tarks.fastengine.R;

import java.util.LinkedHashMap;
import java.util.List;

import com.evlafen.fastengine.provider.SearchProviderStore.SearchProvider;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import app.navigation.BottomMenuItemListener;
import androidx.appcompat.content.res.AppCompatResources;

public final class BottomMenuFragment extends BottomSheetDialogFragment {
    public static final int DEFAULT_ID = 0;

    public final LinkedHashMap entries = new LinkedHashMap<>();
    public List<SearchProvider> providers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof BottomMenuHost) {
            providers = ((BottomMenuHost) getActivity()).getProviders();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_bottomenu, container, false);
        NavigationView navView = (NavigationView) view.findViewById(R.id.navigation_view);
        // Turns off the shared icon tint so provider favicons keep their own colors. The fixed
        // icons are tinted one by one below instead.
        navView.setItemIconTintList(null);
        Menu menu = navView.getMenu();
        menu.clear();
        MenuItem menuItem = menu.add(0, DEFAULT_ID, 0, R.string.home);
        Drawable drawable = AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_vector_home);
        // Wrapping and mutating gives a drawable of its own, so setting its tint does not change
        // other users of the same drawable resource.
        drawable = DrawableCompat.wrap(drawable).mutate();
        drawable.setTint(ContextCompat.getColor(requireActivity(), R.color.colorDrawable));
        menuItem.setIcon(drawable);

        int len = providers.size();
        for (int i = 0; i < len; ++i) {
            SearchProvider item = providers.get(i);
            // The favicon is stored as base64. decodeByteArray returns null when the bytes are not
            // a decodable image, and such a provider is then listed without an icon.
            byte[] imageBytes = Base64.decode(item.favicon, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            // The provider at index i gets id and order i+1, which keeps id 0 free for Home. For
            // example, three providers get ids 1, 2 and 3.
            MenuItem submenu = menu.add(0, i+1, i+1, item.name);
            if (bitmap != null) {
                submenu.setIcon(new BitmapDrawable(requireActivity().getResources(), bitmap));
            }
        }
        // The fixed actions use negative ids, outside the provider range. Orders are size+1 for
        // Edit, size+2 for Open external and size+3 for Share. With three providers that is 4, 6
        // and 5, so Share shows last even though it is added before Open external.
        menuItem = menu.add(0, -2, providers.size() + 1, R.string.edit_items);
        drawable = AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_vector_edit);
        drawable = DrawableCompat.wrap(drawable).mutate();
        drawable.setTint(ContextCompat.getColor(requireActivity(), R.color.colorDrawable));
        menuItem.setIcon(drawable);
        menuItem = menu.add(0, -3, providers.size()+3, R.string.share);
        drawable = AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_baseline_share_24);
        drawable = DrawableCompat.wrap(drawable).mutate();
        drawable.setTint(ContextCompat.getColor(requireActivity(), R.color.colorDrawable));
        menuItem.setIcon(drawable);
        menuItem = menu.add(0, -4, providers.size()+2, R.string.open_extern_browser);
        drawable = AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_material_check_circle);
        drawable = DrawableCompat.wrap(drawable).mutate();
        drawable.setTint(ContextCompat.getColor(requireActivity(), R.color.colorDrawable));
        menuItem.setIcon(drawable);

        navView.setNavigationItemSelectedListener(new BottomMenuItemListener(this));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        entries.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        providers = null;
    }
}
