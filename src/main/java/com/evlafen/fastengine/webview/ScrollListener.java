package com.evlafen.fastengine.webview;

/**
 * Implemented by the host activity: tabs report keyword, toolbar, theme colour and progress with their id.
 */
public interface ScrollListener {
  void onKeywordChanged(String keyword, int uniqueID);
  
  int getTopPadding();
  
  void onRecentSearchClicked(String text, int mask);
  
  void setToolbarVisibility(int uniqueID, int visibility);
  
  void onProgressChanged(int uniqueID, int progress);
  
  void onRecentSearchRemoved();

  void onThemeColorChanged(String color, int uniqueID);
}
