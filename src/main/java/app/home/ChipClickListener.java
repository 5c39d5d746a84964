/*
 * Turns a tap on a recent-search chip into a call to the adapter's onChipClick, with the text read
 * from the holder at tap time.
 */
package app.home;

import android.view.View;

import app.home.RecentSearchFragment.ChipAdapter;

/**
 * Listens for clicks on chips.
 */
public final class ChipClickListener implements View.OnClickListener {

    /**
     * The holder is kept rather than its text, so the chip text is read at click time.
     */
    public final ChipAdapter.ChipViewHolder item;
    /**
     * The adapter whose callbacks are invoked; besides it and the holder, the listener keeps no
     * state.
     */
    public final ChipAdapter owner;

    public ChipClickListener(ChipAdapter.ChipViewHolder item,
                               ChipAdapter owner) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Always passes true along with the chip's current text.
        owner.onChipClick.invoke(item.chipText, true);
    }
}
