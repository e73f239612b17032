/*
 * Makes a single Back key press on the TransparentActivity prompt act as the negative answer, with
 * the same steps and order as ActionClickListener type 1.
 */
package app.dalrozo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.hihonor.ixrilix.TransparentActivity;

import common.types.Logger;

public final class KeyListener implements DialogInterface.OnKeyListener {
    public final TransparentActivity activity;
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Back key pressed once: treat it like the negative button.
        if (i == 4 && keyEvent.getRepeatCount() == 0) {
            TransparentActivity transparentActivity = this.activity;
            // The choice is delivered and result 0 reported before the dialog is dismissed and the
            // activity finished.
            TransparentActivity.onDialogButtonClick(transparentActivity, false);
            Logger.reportDialogResult(0);
            Dialog dialog = transparentActivity.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            transparentActivity.finish();
            // Returns false even after handling, so the event is not marked consumed. Held-key
            // repeats have a repeat count above 0 and skip the handling.
            return false;
        }
        return false;
    }
    public KeyListener(TransparentActivity transparentActivity) {
        this.activity = transparentActivity;
    }
}
