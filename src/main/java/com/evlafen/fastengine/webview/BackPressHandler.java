/*
 * Contract for reacting to a back press with a boolean result.
 */
package com.evlafen.fastengine.webview;

public interface BackPressHandler {
  boolean handleBackPressed();
}
