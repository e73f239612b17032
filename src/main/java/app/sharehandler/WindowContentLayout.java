/*
 * Content frame for a window that gives the AppDelegate first turn at key events. It also consumes
 * a touch-down that lands well outside its bounds, handing the delegate's item 0 back to setItem.
 */
package app.sharehandler;

import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.ContentFrameLayout;
import app.stream.LogUtil;
import app.theme.ThemeContext;

public final class WindowContentLayout extends ContentFrameLayout {
    // 依赖 AppDelegate 中的方法、字段
    public final AppDelegate delegate;

    public WindowContentLayout(AppDelegate appDelegate, ThemeContext ctx) {
        super(ctx, null);
        this.delegate = appDelegate;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Short-circuit: the delegate gets the key first, and the framework's dispatch runs only
        // when handleKeyEvent returns false.
        return delegate.handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        int x;
        int y;
        // A press more than 5 px outside the bounds is consumed here:
        // with width 100, x = 106 counts as outside but x = 105 does not.
        if (event.getAction() == MotionEvent.ACTION_DOWN && ((x = (int) event.getX()) < -5 || (y = (int) event.getY()) < -5 || x > getWidth() + 5 || y > getHeight() + 5)) {
            // Returning true intercepts the press, so child views never receive it.
            delegate.setItem(delegate.getItem(0), true);
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public final void setBackgroundResource(int resId) {
        setBackgroundDrawable(LogUtil.getDrawable(getContext(), resId));
    }
}
