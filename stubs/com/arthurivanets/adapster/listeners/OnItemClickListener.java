package com.arthurivanets.adapster.listeners;

import android.view.View;

/**
 * Stand-in for adapster's OnItemClickListener (com.arthurivanets.adapster, not served here): told
 * which item at which position was clicked.
 */
public interface OnItemClickListener<IT> {
    void onItemClicked(View view, IT item, int position);
}
