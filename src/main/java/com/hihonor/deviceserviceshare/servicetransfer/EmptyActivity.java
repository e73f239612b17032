/*
 * Activity that shows nothing: on creation it logs, then finishes and removes its own task, and it
 * logs again when destroyed.
 */
package com.hihonor.deviceserviceshare.servicetransfer;

import android.app.Activity;
import android.os.Bundle;

import common.types.Logger;

public class EmptyActivity extends Activity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.info("EmptyActivity", "onCreate.");
        finishAndRemoveTask();
    }

    @Override
    public final void onDestroy() {
        Logger.info("EmptyActivity", "onDestroy.");
        super.onDestroy();
    }
}
