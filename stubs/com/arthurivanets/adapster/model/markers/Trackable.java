package com.arthurivanets.adapster.model.markers;

/**
 * Stand-in for adapster's Trackable marker (com.arthurivanets.adapster, not served here): an item
 * with a key that identifies it within its adapter.
 */
public interface Trackable<KT> {
    KT getTrackKey();
}
