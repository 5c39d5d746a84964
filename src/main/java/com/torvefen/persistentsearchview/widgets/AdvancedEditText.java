/*
 * Edit text whose touch events can be handled first by an interceptor set through
 * setTouchEventInterceptor. The interceptor is dropped when the view leaves its window.
 */
package com.torvefen.persistentsearchview.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class AdvancedEditText extends AppCompatEditText {

    // Gets the first look at touch events; returning true consumes the event.
    public OnTouchListener touchEventInterceptor;

    public AdvancedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the listener reference, so after reattaching it has to be set again.
        touchEventInterceptor = null;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // A listener returning false falls through to normal handling such as cursor placement and
        // focus.
        if(touchEventInterceptor != null && touchEventInterceptor.onTouch(this, event)) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    public final void setTouchEventInterceptor(OnTouchListener touchEventInterceptor) {
        this.touchEventInterceptor = touchEventInterceptor;
    }
}
