/*
 * Holds a shared instance in a public volatile static field, so a write is seen by other threads.
 */
package interceptor;

/**
 * Resource interceptor of the web tabs; the tab's WebViewClient creates its single instance on the
 * first request and lets every request through unchanged.
 */
public final class ResourceInterceptor {
  public static volatile ResourceInterceptor instance;
}
