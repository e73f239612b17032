/*
 * Turns a rightward swipe across the capsule view into a dismissal through the shared controller.
 * The swipe start is kept in controller.touchStartX between events.
 */
package app.dalrozo;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.stream.LogUtil;

public final class SwipeTouchListener implements View.OnTouchListener
{
    public final FloatCapsuleCallback controller;
    public final View view;
    
    public SwipeTouchListener(final ViewGroup view) {
        this.view = view;
        this.controller = LogUtil.sFloatCapsule;
    }
    
    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        // Every event other than a move or an up is consumed.
        switch (motionEvent.getAction()) {
            default: {
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (this.controller.touchStartX == 0.0f) {
                    // The start is taken from the first move, not from the down event. Because 0
                    // means unset, a start at raw X 0 is taken again on the next move.
                    this.controller.touchStartX = motionEvent.getRawX();
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // If no move was seen, the distance counts as 0.
                float n = this.controller.touchStartX == 0.0f ? 0.0f : motionEvent.getRawX() - this.controller.touchStartX;
                this.view.getWidth();
                // Reset on every up, so the next gesture starts fresh.
                this.controller.touchStartX = 0.0f;
                // A rightward swipe wider than a quarter of the view dismisses the capsule
                if (n >= 0.0f && Math.abs(n) > this.view.getWidth() / 4) {
                    Log.i("IxriLix-FloatCapsule", "up swipe right and dismiss  capsule");
                    // Code 1 sends handler message 1 and dismisses. E.g. with a view width of 400
                    // the threshold is 400 / 4 = 100 (integer division), so a 150 px move right
                    // dismisses and a 90 px move does not.
                    this.controller.respondToCapsuleClick(1);
                    return true;
                }
                // Returning false leaves the up event unconsumed, so the view can handle it
                // itself.
                return false;
            }
        }
    }
}
