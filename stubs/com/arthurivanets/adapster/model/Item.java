package com.arthurivanets.adapster.model;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.arthurivanets.adapster.Adapter;
import com.arthurivanets.adapster.markers.ItemResources;

/**
 * Stand-in for adapster's Item interface (com.arthurivanets.adapster, not served here): a list
 * item that makes its own view holder and binds itself to it. Its layout id is its view type.
 */
public interface Item<VH extends RecyclerView.ViewHolder, IR extends ItemResources> {
    VH init(Adapter adapter, ViewGroup parent, LayoutInflater inflater, IR resources);

    void bind(Adapter adapter, VH viewHolder, IR resources);

    int getLayout();
}
