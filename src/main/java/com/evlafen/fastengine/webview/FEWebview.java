/*
 * Web view that decides, per touch gesture, whether its parent may intercept touches and whether
 * nested scrolling is in progress. A down event resets scrollHandled and sets scrollState from
 * scrollMode. The first onOverScrolled call of that gesture then overwrites the state with 1 or 2,
 * depending on horizontal clamping. Move events map scrollState through EnumOrdinals.ordinal and
 * set the matching flags, unless scrollMode is NO.
 */
package com.evlafen.fastengine.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.settings.AppSettings;
import util.EnumOrdinals;
import webview.NestedScrollWebView;


public final class FEWebview extends NestedScrollWebView {
  public boolean onceClicked;
  
  public boolean scrollHandled;
  
  /**
   * Starts at 3 and is reset to 3 or 1 on each down event.
   */
  public int scrollState = 3;
  
  public AppSettings.SwipeType scrollMode = AppSettings.SwipeType.DEFAULT;
  
  public FEWebview(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
  }
  
  public final boolean getOnceClicked() {
    return this.onceClicked;
  }
  
  public final AppSettings.SwipeType getScrollMode() {
    return this.scrollMode;
  }
  
  @Override
  public final void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
    super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    // Only the first overscroll after a down event changes the state: clampedX true gives 1, false
    // gives 2.
    if (!this.scrollHandled) {
      this.scrollHandled = true;
      int state;
      if (!clampedX) {
        state = 2;
      } else {
        state = 1;
      } 
      this.scrollState = state;
    } 
  }
  
  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    // The copy is only read for its action and then recycled; the superclass always receives the
    // original event.
    MotionEvent motionEvent = MotionEvent.obtain(event);
    int action = motionEvent.getAction();
    // Actions other than down and move pass straight through.
    if (action != MotionEvent.ACTION_DOWN) {
      motionEvent.recycle();
      if (action == MotionEvent.ACTION_MOVE) {
        // With scrollMode NO, the flags stay as the down event left them.
        if (this.scrollMode == AppSettings.SwipeType.NO)
          return super.onTouchEvent(event); 
        // Mapped 0: nested scroll skipped and the parent may intercept; 1: nested scroll on,
        // parent blocked; 2: nested scroll skipped, parent blocked.
        int state = EnumOrdinals.ordinal(this.scrollState);
        if (state != 0) {
          if (state != 1) {
            if (state == 2) {
              this.isNestedScrollInProgress = true;
              requestDisallowInterceptTouchEvent(true);
            } 
          } else {
            this.isNestedScrollInProgress = false;
            requestDisallowInterceptTouchEvent(true);
          } 
        } else {
          this.isNestedScrollInProgress = true;
          requestDisallowInterceptTouchEvent(false);
        } 
        return super.onTouchEvent(event);
      } 
      return super.onTouchEvent(event);
    } 
    motionEvent.recycle();
    // The superclass handles the down event first, and only then are the flags reset for the new
    // gesture.
    boolean handled = super.onTouchEvent(event);
    this.isNestedScrollInProgress = true;
    this.scrollHandled = false;
    int state;
    // SwipeType ordinal 1 gives state 1; every other mode gives 3.
    if (this.scrollMode.ordinal() != 1) {
      state = 3;
    } else {
      state = 1;
    } 
    this.scrollState = state;
    // The parent is blocked at the start of each gesture until a move event decides otherwise.
    requestDisallowInterceptTouchEvent(true);
    return handled;
  }
  
  public final void setOnceClicked(boolean onceClicked) {
    this.onceClicked = onceClicked;
  }
  
  public final void setScrollMode(AppSettings.SwipeType scrollMode) {
    this.scrollMode = scrollMode;
  }
}
