/*
 * A static helper that sends the user to a package's store listing. It tries the market scheme
 * first and falls back to the web listing when no app handles that scheme.
 */
package app.store;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page of the paid app. It unlocks nothing itself: the paid app is a separate package.
 */
public final class ProUnlocker {

    private ProUnlocker() {
    }

    /**
     * NEW_TASK is added because context need not be an activity, and starting an activity from a
     * non-activity context requires it.
     */
    public static void openPackage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The fallback uses the same package id in the web listing address, opened by
            // whichever app views that address.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
