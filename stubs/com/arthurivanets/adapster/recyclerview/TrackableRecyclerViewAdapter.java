package com.arthurivanets.adapster.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.arthurivanets.adapster.Adapter;
import com.arthurivanets.adapster.markers.ItemResources;
import com.arthurivanets.adapster.model.BaseItem;
import com.arthurivanets.adapster.model.markers.Trackable;

import java.util.List;

/**
 * Stand-in for adapster's TrackableRecyclerViewAdapter (com.arthurivanets.adapster, not served
 * here), the base of persistentsearchview's suggestion adapter. It shows the given list itself
 * (not a copy, so the owner sees removals), uses each item's layout as its view type, lets the
 * item make and bind its view holder with {@link #getResources()}, and finds items by track key.
 */
public abstract class TrackableRecyclerViewAdapter<KT, IT extends BaseItem & Trackable<KT>, VH extends BaseItem.ViewHolder>
        extends RecyclerView.Adapter<VH> implements Adapter<IT> {
    private final LayoutInflater inflater;
    private List<IT> items;

    public TrackableRecyclerViewAdapter(Context context, List<IT> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setItems(List<IT> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<IT> getItems() {
        return items;
    }

    @Override
    public IT getItem(int position) {
        return items.get(position);
    }

    /** Removes the item with the same track key, if there is one. */
    public void deleteItem(IT item) {
        KT key = item.getTrackKey();
        for (int i = 0; i < items.size(); i++) {
            KT other = items.get(i).getTrackKey();
            if (key == null ? other == null : key.equals(other)) {
                items.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    /** The resources handed to the items; none unless a subclass gives them. */
    public ItemResources getResources() {
        return null;
    }

    /** Called after an item is bound, to set its listeners on the holder. */
    protected void assignListeners(VH viewHolder, int position, IT item) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getLayout();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        for (IT item : items) {
            if (item.getLayout() == viewType) {
                return (VH) item.init(this, parent, inflater, getResources());
            }
        }
        throw new IllegalStateException("No item with the layout " + viewType);
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        IT item = items.get(position);
        item.bind(this, viewHolder, getResources());
        assignListeners(viewHolder, position, item);
    }
}
