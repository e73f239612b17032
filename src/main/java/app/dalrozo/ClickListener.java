/*
 * Handles clicks on the capsule's views. The position given at construction chooses the action,
 * and the controller is read from LogUtil.sFloatCapsule when the listener is built.
 */
package app.dalrozo;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.stream.LogUtil;

public final class ClickListener implements View.OnClickListener
{
    public final FloatCapsuleCallback controller;
    public final int position;
    
    public ClickListener(final int position) {
        this.position = position;
        this.controller = LogUtil.sFloatCapsule;
    }
    
    @Override
    public final void onClick(View view) {
        switch (this.position) {
            default: {
                Log.i("IxriLix-FloatCapsule", "onClick: click the CONNECT Button");
                // Any position other than 0 counts as the connect button; code 0 sends handler
                // message 0 and then dismisses the capsule.
                this.controller.respondToCapsuleClick(0);
                break;
            }
            // Position 0 is the container. It opens the system Wi-Fi settings, then responds with
            // code 2, which sends handler message 2 and dismisses the capsule.
            case 0: {
                Log.i("IxriLix-FloatCapsule", "onClick: continaer");
                final Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                // A new task is required when starting an activity from a non-activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.controller.context.startActivity(intent);
                this.controller.respondToCapsuleClick(2);
                break;
            }
        }
    }
}
