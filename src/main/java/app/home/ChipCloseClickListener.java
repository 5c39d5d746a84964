/*
 * Handles the close icon of a recent-search chip by passing the holder's current text to the
 * adapter's onChipClose, which decides what removal means.
 */
package app.home;

import android.view.View;

import app.home.RecentSearchFragment.ChipAdapter;

/**
 * Passes the chip's text to the adapter's close callback.
 */
public final class ChipCloseClickListener implements View.OnClickListener {
    public final ChipAdapter.ChipViewHolder item;
    /**
     * Owner and holder are fixed at construction; only the holder's text changes between clicks.
     */
    public final ChipAdapter owner;

    public ChipCloseClickListener(ChipAdapter.ChipViewHolder item,
                                ChipAdapter owner) {
        this.item = item;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Read at click time, so a recycled holder reports the chip it shows now, not the one it
        // first held.
        String chipText = item.chipText;
        owner.onChipClose.invoke(chipText);
    }
}
