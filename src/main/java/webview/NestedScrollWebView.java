/*
 * A WebView that acts as an AndroidX nested-scrolling child, so a scrolling parent can take
 * vertical drags before and after the page scrolls. Each nested-scrolling call goes to a
 * NestedScrollingChildHelper, with touch type 0 where a type is passed. onTouchEvent drives the
 * gesture: a down starts the nested scroll, and each move offers its delta to the parent first.
 * After the page handles the move, the leftover is reported to the parent, and an up or cancel
 * stops the nested scroll.
 */
package webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

import im.delight.android.webview.AdvancedWebView;

public class NestedScrollWebView extends AdvancedWebView implements NestedScrollingChild {
    /**
     * Holds totalScrollOffset as of the previous move, so the page scrolls only by the change
     * since then. A value of 0 means it is not yet recorded.
     */
    public int lastScrollPosition;
    /**
     * When true, a move goes straight to the WebView with no nested dispatch. Each down clears it.
     */
    public boolean isNestedScrollInProgress;
    /**
     * Sum of the window shifts the parent reports during the current gesture. Each event copy is
     * offset by this sum.
     */
    public int totalScrollOffset;
    /**
     * Reused output arrays, filled by the helper. Index 1 holds the vertical value.
     */
    public final int[] scrollOffset;
    public final int[] scrollConsumed;
    public int lastTouchY;
    public final NestedScrollingChildHelper nestedScrollHelper;

    @Override
    public final boolean isNestedScrollingEnabled() {
        return this.nestedScrollHelper.isNestedScrollingEnabled();
    }

    @Override
    public final boolean startNestedScroll(int axes) {
        return this.nestedScrollHelper.startNestedScroll(axes, 0);
    }

    @Override
    public final boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, 0);
    }

    @Override
    public final boolean hasNestedScrollingParent() {
        return this.nestedScrollHelper.hasNestedScrollingParent(0);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        this.nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public final void stopNestedScroll() {
        this.nestedScrollHelper.stopNestedScroll(0);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.scrollOffset = new int[2];
        this.scrollConsumed = new int[2];
        this.nestedScrollHelper = new NestedScrollingChildHelper(this);
        this.setNestedScrollingEnabled(true);
    }

    @Override
    public final boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public final boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public final boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        // Offsets are applied to a copy, so the caller's event is not changed. The copy is
        // recycled before returning.
        MotionEvent vtev = MotionEvent.obtain(event);
        boolean touchEventResult = false;
        int action = vtev.getActionMasked();

        // Action 0 is ACTION_DOWN. The offset is reset before the event is shifted, so a new
        // gesture starts from unshifted coordinates.
        if (action == 0) {
            this.totalScrollOffset = 0;
        }

        int eventY = (int) vtev.getY();
        vtev.offsetLocation(0.0F, (float) this.totalScrollOffset);
        switch (action) {
            case 0:
                this.isNestedScrollInProgress = false;
                this.lastTouchY = eventY;
                this.lastScrollPosition = 0;
                // The parent is offered the gesture from its start.
                this.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                touchEventResult = super.onTouchEvent(vtev);
                break;

            // Action 1 is ACTION_UP and action 3 is ACTION_CANCEL. Both end the nested scroll
            // after the WebView has seen the event.
            case 1:
                touchEventResult = super.onTouchEvent(vtev);
                this.stopNestedScroll();
                break;

            case 2:
                // The delta is positive when the finger moves up. For example, lastTouchY 500 and
                // eventY 480 give 20.
                int deltaY = this.lastTouchY - eventY;

                if (this.isNestedScrollInProgress) {
                    touchEventResult = super.onTouchEvent(vtev);
                    break;
                }

                // The parent may consume part of the delta first. With deltaY 20 and 15 consumed,
                // 5 is left. If the parent shifts the view, the same shift is applied to
                // lastTouchY, the event and the total.
                if (this.dispatchNestedPreScroll(0, deltaY, this.scrollConsumed, this.scrollOffset)) {
                    deltaY -= this.scrollConsumed[1];
                    this.lastTouchY = eventY - this.scrollOffset[1];
                    vtev.offsetLocation(0.0F, (float) (-this.scrollOffset[1]));
                    this.totalScrollOffset += this.scrollOffset[1];
                }

                // On the first move, the current total is taken as the base, so that move causes
                // no page scroll.
                if (this.lastScrollPosition == 0) {
                    this.lastScrollPosition = this.totalScrollOffset;
                }

                int scrollDelta = this.totalScrollOffset - this.lastScrollPosition;

                if (scrollDelta != 0) {
                    // Scrolls the page by how far the parent has shifted the view since the last
                    // move. For example, a total of -15 after -5 scrolls by -10.
                    this.scrollBy(0, scrollDelta);
                }

                this.lastScrollPosition = this.totalScrollOffset;
                touchEventResult = super.onTouchEvent(vtev);

                // After the WebView has handled the event, deltaY is reported as unconsumed. Any
                // further shift by the parent is added to the event, the total and lastTouchY.
                if (this.dispatchNestedScroll(0, this.scrollOffset[1], 0, deltaY, this.scrollOffset)) {
                    vtev.offsetLocation(0.0F, (float) this.scrollOffset[1]);
                    this.totalScrollOffset += this.scrollOffset[1];
                    this.lastTouchY -= this.scrollOffset[1];
                }
                break;

            case 3:
                touchEventResult = super.onTouchEvent(vtev);
                this.stopNestedScroll();
                break;

            // Any other masked action is not passed to the WebView, and the method returns false
            // for it.
            default:
                break;
        }
        vtev.recycle();
        return touchEventResult;
    }
}
