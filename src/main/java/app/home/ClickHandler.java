/*
 * Click listener with two behaviors, chosen by kind. Kind 0 acts on a RecentSearchFragment: it
 * shows a modal dialog about closing the ad, with a purchase button and a checkbox prompt that is
 * wired by hand into the dialog's button bar. Toggling that checkbox runs a VersionPrefLambda
 * built from the settings, the dialog and the ad container. Other kinds act on a
 * ProvConfirmActivity: they store the web view's favicon as base64 PNG in the provider info and
 * finish the activity. If no favicon exists yet, the first click asks the user to wait and the
 * next click finishes.
 */
package app.home;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.afollestad.materialdialogs.internal.button.DialogActionButtonLayout;
import com.google.android.material.snackbar.Snackbar;
import com.tarks.fastengine.R;
import com.evlafen.fastengine.provider.ProvConfirmActivity;
import com.evlafen.fastengine.provider.SearchProviderStore.SearchProvider;

import app.checkbox.CheckedChangeListener;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.utils.MDUtil;
import app.settings.AppSettings;

import im.delight.android.webview.AdvancedWebView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                // chkprompt is read from resources and so is not null, which means the text is set
                // directly and promptRes is only a fallback that is not used here.
                Integer promptRes = 0;
                final RecentSearchFragment fragment = (RecentSearchFragment)target;
                final AppSettings appSettings = fragment.preferences;
                final RelativeLayout adcontainer = (RelativeLayout) fragment.getRootView().findViewById(R.id.ad_layout);
                final Context context = fragment.requireContext();
                MaterialDialog dialog = new MaterialDialog(context, com.afollestad.materialdialogs.ModalDialog.INSTANCE);
                dialog.title(R.string.ad_close_title, null);
                dialog.message(R.string.ad_close_desc, null, null);
                dialog.positiveButton(android.R.string.ok, null, null);
                // The negative button is labelled as a purchase and runs OpenProAppLambda with
                // this dialog.
                dialog.negativeButton(R.string.ad_close_purchase, null, new OpenProAppLambda(dialog));
                CharSequence chkprompt = fragment.getString(R.string.ad_close_checkbox);
                VersionPrefLambda checkedCallback = new VersionPrefLambda(appSettings, dialog, adcontainer);
                MDUtil utils = MDUtil.INSTANCE;
                utils.assertOneSet("checkBoxPrompt", chkprompt, promptRes);
                // Shows the checkbox prompt in the button bar and tints it from the dialog theme.
                DialogActionButtonLayout buttonsLayout = dialog.getView().getButtonsLayout();
                // If the dialog view has no button layout or no checkbox, the dialog is still
                // shown, only without the prompt.
                if (buttonsLayout != null) {
                    AppCompatCheckBox checkBoxPrompt = buttonsLayout.getCheckBoxPrompt();
                    if (checkBoxPrompt != null) {
                        checkBoxPrompt.setVisibility(View.VISIBLE);
                        checkBoxPrompt.setText(chkprompt == null
                                ? utils.resolveString(dialog, promptRes, null, false) : chkprompt);
                        checkBoxPrompt.setChecked(false);
                        // CheckedChangeListener forwards each toggle to the VersionPrefLambda,
                        // which holds the settings, the dialog and the ad container.
                        checkBoxPrompt.setOnCheckedChangeListener(new CheckedChangeListener(checkedCallback));
                        Integer textColorAttr = R.attr.md_color_content;
                        Context windowContext = dialog.getWindowContext();
                        utils.maybeSetTextColor(checkBoxPrompt, windowContext, textColorAttr, null);
                        Typeface font = dialog.getButtonFont();
                        if (font != null) {
                            checkBoxPrompt.setTypeface(font);
                        }
                        // Reads two theme colors in one call. The TypedArray must be recycled, so
                        // the try/finally recycles it even if reading a color throws.
                        TypedArray array = windowContext.getTheme()
                                .obtainStyledAttributes(new int[]{R.attr.md_color_widget,
                                        R.attr.md_color_widget_unchecked});
                        int[] colors;
                        try {
                            // Walks indices 0 and 1 to build a two-element array. colors[0] is
                            // md_color_widget and colors[1] is md_color_widget_unchecked, and each
                            // is 0 when the theme leaves it unset.
                            Iterable<Integer> range = RangesKt.until(0, 2);
                            int capacity = CollectionsKt.collectionSizeOrDefault(range, 10);
                            ArrayList<Integer> list = new ArrayList<>(capacity);
                            Iterator<Integer> iterator = range.iterator();
                            while (iterator.hasNext()) {
                                int color = array.getColor(((IntIterator) iterator).nextInt(), 0);
                                if (color == 0) {
                                    color = 0;
                                }
                                list.add(Integer.valueOf(color));
                            }
                            colors = CollectionsKt.toIntArray(list);
                        } finally {
                            array.recycle();
                        }
                        Context themeContext = dialog.getWindowContext();
                        int checkedColor = colors[0];
                        int uncheckedColor = colors[1];
                        // A zero color counts as unset and falls back to colorControlActivated.
                        // The unchecked color falls back to colorControlNormal in the same way
                        // below.
                        if (checkedColor == 0) {
                            checkedColor = utils.resolveColor(themeContext, null,
                                    R.attr.colorControlActivated, null);
                        }
                        // ColorStateList uses the first row that matches. Row 0 needs the box to
                        // be neither checked nor focused and gets the unchecked color. For
                        // example, a focused but unchecked box fails rows 0 and 1, matches row 2
                        // and so gets the checked color.
                        int[][] states = {{-android.R.attr.state_checked, -android.R.attr.state_focused},
                                {android.R.attr.state_checked}, {android.R.attr.state_focused}};
                        int[] stateColors = new int[3];
                        if (uncheckedColor == 0) {
                            uncheckedColor = utils.resolveColor(themeContext, null,
                                    R.attr.colorControlNormal, null);
                        }
                        stateColors[0] = uncheckedColor;
                        stateColors[1] = checkedColor;
                        stateColors[2] = checkedColor;
                        checkBoxPrompt.setButtonTintList(new ColorStateList(states, stateColors));
                    }
                }
                dialog.show();
                break;
            }
            default: {
                final ProvConfirmActivity activity = (ProvConfirmActivity) target;
                // iconLoaded makes the favicon capture happen only once. Nothing is captured until
                // the web view reports a favicon.
                if (!activity.iconLoaded) {
                    AdvancedWebView webView = (AdvancedWebView) activity.findViewCached(R.id.homepageWeb);
                    if (webView.getFavicon() != null) {
                        activity.iconLoaded = true;
                        String favicon;
                        Bitmap bitmap = webView.getFavicon();
                        // If the second read of the favicon returns null, a fixed base64 image
                        // embedded here is used instead.
                        if (bitmap == null) {
                            favicon = "iVBORw0KGgoAAAANSUhEUgAAA+gAAABkCAQAAAC/MNJRAAABWklEQVR42u3VQREAAAzCsOHf9HTAJRL6aQ4AqBcJAMDQAQBDBwAMHQAwdADA0AEAQwcADB0ADB0AMHQAwNABAEMHAEMHAAwdADB0AMDQAcDQAQBDBwAMHQAwdADA0AEAQwcADB0ADB0AMHQAwNABAEMHAEMHAAwdADB0AMDQAcDQAQBDBwAMHQAwdADA0AEAQwcADB0ADB0AMHQAwNABAEMHAAwdAAwdADB0AMDQAQBDBwBDBwAMHQAwdADA0AHA0AEAQwcADB0AMHQAMHQAwNABAEMHAAwdAAwdADB0AMDQAQBDBwBDBwAMHQAwdADA0AHA0AEAQwcADB0AMHQAMHQAwNABAEMHAAwdAAwdADB0AMDQAQBDBwBDBwAMHQAwdADA0AHA0CUAAEMHAAwdADB0AMDQAcDQAQBDBwAMHQAwdAAwdADA0AEAQwcADB0AFj1HsQBlME/e2wAAAABJRU5ErkJggg==";
                        } else {
                            ByteArrayOutputStream bam = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality value of 100 has no effect.
                            // Base64.DEFAULT matches the decoding flag used when the bottom menu
                            // reads favicons.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bam);
                            favicon = Base64.encodeToString(bam.toByteArray(), Base64.DEFAULT);
                        }
                        // Builds a new providerInfo that keeps the name, homepage and search URL
                        // and replaces only the favicon.
                        activity.providerInfo = activity.providerInfo.copy(activity.providerInfo.name,
                                activity.providerInfo.homepage, activity.providerInfo.searchUrl, favicon);
                    }
                }
                // Two-click rule. A first click with no icon sets pending and shows a snackbar. A
                // later click then finishes with true whether or not the icon has arrived.
                if (activity.iconLoaded || activity.pending) {
                    activity.finishWithResult(true);
                } else {
                    activity.pending = true;
                    Snackbar.make(
                            view,
                            view.getResources().getText(R.string.provchoose_wait_favicon),
                            Snackbar.LENGTH_SHORT
                    ).show();
                }
                break;
            }
        }
    }
}
