/*
 * Handles notification actions that arrive as intents and shows no UI. onCreate checks the intent
 * and its action, hands the action to the CameraZenroTixManager singleton, then finishes.
 * STATE_SWITCH switches between remote and local based on the manager's current state. DISCONNECT
 * and DELETE both disconnect.
 */
package com.hihonor.devicehardwareshare.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import common.types.Logger;

import app.pelnerex.CameraZenroTixManager;

public class ZenroTixNotificationActivity extends Activity {
    private static final String ACTION_DELETE = "DELETE";
    private static final String ACTION_DISCONNECT = "DISCONNECT";
    private static final String ACTION_STATE_SWITCH = "STATE_SWITCH";
    private static final String TAG = "ZenroTixNotificationActivity";
    /**
     * Set in onCreate only after the intent and action checks pass, and stays null after an early
     * exit.
     */
    public CameraZenroTixManager shareManager;

    @Override
    public final void onCreate(Bundle bundle) {
        Logger.info(TAG, "onCreate");
        super.onCreate(bundle);
        Intent intent = getIntent();
        // A missing intent or action finishes at once without touching the manager.
        if (intent == null) {
            Logger.w(TAG, "onCreate: intent is null");
            finish();
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            Logger.w(TAG, " onCreate: action is null");
            finish();
            return;
        }
        this.shareManager = CameraZenroTixManager.getInstance();
        Logger.info(TAG, "onCreate action is " + action);
        switch (action) {
            case ACTION_STATE_SWITCH: {
                Logger.logAction(TAG);
                int state = this.shareManager.getState();
                // Only states 3 and 4 lead to a switch: 3 calls switchToRemote(true) and 4 calls
                // switchToLocal(true); any other state is logged and nothing is called.
                if (state == 3) {
                    this.shareManager.switchToRemote(true);
                } else if (state == 4) {
                    this.shareManager.switchToLocal(true);
                } else {
                    Logger.error(TAG, "useless state here");
                }
                break;
            }
            case ACTION_DISCONNECT:
                Logger.logAction(TAG);
                this.shareManager.disconnect(true);
                break;
            // DELETE follows the same path as DISCONNECT.
            case ACTION_DELETE:
                Logger.logAction(TAG);
                this.shareManager.disconnect(true);
                break;
            default:
                Logger.error(TAG, "invalid action:" + action);
                break;
        }
        // Every action that reaches the switch, unknown ones included, ends by finishing the
        // activity.
        finish();
    }
}
