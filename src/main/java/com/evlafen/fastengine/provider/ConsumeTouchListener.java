/*
 * Touch listener that returns true for every event, consuming it so the view's own touch handling,
 * such as scrolling or taps, never runs.
 */
package com.evlafen.fastengine.provider;

import android.view.MotionEvent;
import android.view.View;

public final class ConsumeTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
