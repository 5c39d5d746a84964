package com.arthurivanets.adapster;

/**
 * Stand-in for adapster's Adapter interface (com.arthurivanets.adapster, not served here), which
 * persistentsearchview 1.1.3 hands to its suggestion items: the adapter that holds the items.
 */
public interface Adapter<IT> {
    int getItemCount();

    IT getItem(int position);
}
