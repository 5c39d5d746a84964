/*
 * Makes the recycler view's adapter rebind all items whenever the observed view's top or bottom
 * edge moves. A change in width alone does not trigger it.
 */
package app.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewLayoutListener implements View.OnLayoutChangeListener {
    public final RecyclerView recyclerView;

    /** Constructor. */
    public RecyclerViewLayoutListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /** Called when the layout of the recyclerview is changed. */
    @Override
    public void onLayoutChange(
            View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        // height change?
        if (top != oldTop || bottom != oldBottom) {
            // Before an adapter is attached there is nothing to refresh, so the change is ignored.
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
