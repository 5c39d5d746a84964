package util;

/**
 * Stand-in for a Google ads SDK internal ad-state object (not served here); it carries no state.
 */
public final class AdState {
}
