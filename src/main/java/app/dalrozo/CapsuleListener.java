/*
 * Logs capsule appear and removal events. Any state change asks the controller to respond with
 * code 3, which sends handler message 2 and dismisses the capsule.
 */
package app.dalrozo;

import android.util.Log;

import com.hihonor.uikit.hnfloatingcapsule.widget.HnFloatingCapsule;

import app.stream.LogUtil;

public final class CapsuleListener implements HnFloatingCapsule.OnCapsuleListener
{
    /**
     * Read once at construction, so a later assignment to LogUtil.sFloatCapsule is not picked up.
     */
    public final FloatCapsuleCallback controller = LogUtil.sFloatCapsule;
    
    @Override
    public final void onCapsuleAppearEnd() {
        Log.i("IxriLix-FloatCapsule", "onCapsuleAppearEnd: ");
    }
    
    @Override
    public final void onCapsuleRemoved() {
        Log.i("IxriLix-FloatCapsule", "onCapsuleRemoved");
    }
    
    @Override
    public final void onCapsuleStateChange(final int n) {
        // The new state n is ignored, and code 3 shares its case with code 2, so every state
        // change is handled the same way.
        this.controller.respondToCapsuleClick(3);
        Log.i("IxriLix-FloatCapsule", "FloatingCapsule change from WHOLE to HALF and than to dismiss");
    }
}
