package com.arthurivanets.adapster.model;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.arthurivanets.adapster.Adapter;
import com.arthurivanets.adapster.markers.ItemResources;

/**
 * Stand-in for adapster's BaseItem (com.arthurivanets.adapster, not served here), the base of
 * persistentsearchview's SuggestionItem: an item that wraps a model object and hands it to its
 * view holder on bind.
 */
public abstract class BaseItem<IM, VH extends BaseItem.ViewHolder<IM>, IR extends ItemResources>
        implements Item<VH, IR> {
    private final IM itemModel;

    public BaseItem(IM itemModel) {
        this.itemModel = itemModel;
    }

    public IM getItemModel() {
        return itemModel;
    }

    @Override
    public void bind(Adapter adapter, VH viewHolder, IR resources) {
        viewHolder.bindData(itemModel);
    }

    /** A view holder that remembers the model it was last bound to. */
    public static class ViewHolder<DT> extends RecyclerView.ViewHolder {
        private DT boundData;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bindData(DT data) {
            this.boundData = data;
        }

        public DT getBoundData() {
            return boundData;
        }
    }
}
