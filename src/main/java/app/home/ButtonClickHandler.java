/*
 * One click listener serves two screens, chosen by kind. Kind 0 on the main activity opens the
 * bottom menu sheet. Any other kind on the provider edit activity either looks up a new provider
 * by name on the server or saves an existing one. target is cast to MainActivity or
 * ProvItemActivity to match, so a kind paired with the wrong activity throws ClassCastException.
 */
package app.home;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.tarks.fastengine.R;
import com.evlafen.fastengine.MainActivity;
import com.evlafen.fastengine.provider.ItemSelectionCallback;
import com.evlafen.fastengine.provider.ProvItemActivity;

import java.util.HashMap;

import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.afollestad.materialdialogs.MaterialDialog;
import app.response.ApiClient;
import app.response.ItemListCallback;

import kotlin.text.StringsKt;

/**
 * Bind the click event handler from the xml.
 */
public final class ButtonClickHandler implements View.OnClickListener {
    public final int kind;
    public final AppCompatActivity target;

    public ButtonClickHandler(AppCompatActivity target, int kind) {
            this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch(kind) {
            case 0: {
                MainActivity fragment = (MainActivity) target;
                BottomMenuFragment dialog = new BottomMenuFragment();
                dialog.show(fragment.getSupportFragmentManager(),
                        dialog.getTag());
                break;
            }
            default: {
                ProvItemActivity activity = (ProvItemActivity) target;
                // An empty homepage means the item has not been filled in yet, so this click
                // starts a lookup. Otherwise the click validates the item and saves it.
                final boolean newItem = (activity.item.homepage.length() == 0);
                if (newItem) {
                    String name = StringsKt.trim(
                            String.valueOf(((TextInputEditText)activity.findCachedView(R.id.providerName)).getText()))
                            .toString();
                    // A name that is blank after trimming does nothing and gives no feedback.
                    if (!StringsKt.isBlank(name)) {
                        // A spinner dialog that cannot be cancelled blocks input while the request
                        // runs. It is passed to ItemSelectionCallback together with the activity,
                        // because nothing here closes it.
                        final MaterialDialog dlg = new MaterialDialog(activity, com.afollestad.materialdialogs.ModalDialog.INSTANCE);
                        DialogCustomViewExtKt.customView(dlg, R.layout.spin_loading, null, false, false, false, false);
                        dlg.cancelable(false);
                        dlg.show();
                        ApiClient api = activity.api;
                        ItemSelectionCallback callback = new ItemSelectionCallback(dlg, activity);
                        HashMap<String, String> params = new HashMap<>();
                        // The request sends the action "fastengine_getitem" and the trimmed name.
                        // enqueue runs it asynchronously, and the reply arrives through
                        // ItemListCallback, which wraps the selection callback.
                        params.put("a", "fastengine_getitem");
                        params.put("name", name);
                        api.service.request(params).enqueue(new ItemListCallback(callback));
                    }
                } else if (activity.isItemValid()) {
                    activity.saveAndFinish();
                } else {
                    // An invalid existing item is not saved. Instead a long snackbar is shown on
                    // the root layout.
                    CoordinatorLayout layout = (CoordinatorLayout) activity.findCachedView(R.id.root_layout);
                    Snackbar.make(layout,
                            layout.getResources().getText(R.string.provitem_something_wrong),
                            Snackbar.LENGTH_LONG
                    ).show();
                }
                break;
            }
        }
    }
}
