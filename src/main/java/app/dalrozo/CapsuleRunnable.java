/*
 * Shows or dismisses the controller's floating capsule, as chosen by the action code given at
 * construction. Action 0 shows it and any other value dismisses it; FloatCapsuleCallback posts the
 * dismiss action on the main looper.
 */
package app.dalrozo;

import android.util.Log;

import com.hihonor.uikit.hwbutton.R;

public final class CapsuleRunnable implements Runnable
{
    public final FloatCapsuleCallback controller;
    public final int action;
    
    public CapsuleRunnable(FloatCapsuleCallback controller, int i) {
        this.action = i;
        this.controller = controller;
    }
    
    @Override
    public final void run() {
        switch (action) {
            case 0:
                // Dimension resource scaled by the display density
                final int round = Math.round((int)controller.context.getResources().getDimension(R.dimen.magic_dimens_element_vertical_middle) * controller.context.getResources().getDisplayMetrics().density);

                // The dimension is truncated to int before it is scaled and rounded. E.g. 8.6
                // becomes 8, and 8 times density 3.0 gives 24, which show receives along with
                // true.
                controller.capsule.show(round, true);
                break;
            
            default:
                if (controller.capsule == null) {
                    Log.e("IxriLix-FloatCapsule", "dismissFloatingCapsule: mFloatingCapsule is null so return");
                    return;
                }
                // If the animated dismiss reports failure, the capsule is removed without
                // animation instead.
                if (!controller.capsule.dismiss()) {
                    Log.w("IxriLix-FloatCapsule", "dismissFloatingCapsule: dismiss failed, try dismissWithoutAnim");
                    controller.capsule.dismissWithoutAnim();
                }
                // Cleared, so a later dismiss action logs and returns early.
                controller.capsule = null;
                break;
        }
    }
}
