package com.arthurivanets.adapster.markers;

/**
 * Stand-in for adapster's ItemResources marker (com.arthurivanets.adapster, not served here): the
 * shared resources an adapter passes to each of its items when it binds them.
 */
public interface ItemResources {
}
