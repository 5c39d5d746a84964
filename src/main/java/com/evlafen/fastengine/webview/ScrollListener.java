package com.evlafen.fastengine.webview;

/**
 * Text callbacks carry a position; getPosition supplies the current one.
 */
public interface ScrollListener {
  void onTextChanged(String text, int position);
  
  int getPosition();
  
  void onTextSubmitted(String text, int position);
  
  void onScrolled(int dx, int dy);
  
  void onScrollEnded(int dx, int dy);
  
  void onReset();
}
