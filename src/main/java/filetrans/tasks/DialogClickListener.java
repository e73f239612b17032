/*
 * Click listener for a DynamicConnectDialog's buttons. On a click it logs which button was
 * pressed, records the choice in the dialog's dismissState, then passes the same value to
 * handleChoice: 2 for cancel and 1 for continue.
 */
package filetrans.tasks;

import android.content.DialogInterface;

import com.hihonor.deviceserviceshare.filetrans.DynamicConnectDialog;

import common.types.Logger;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final DynamicConnectDialog dialog;

    // mode 0 handles the cancel button, any other mode the continue button
    public DialogClickListener(DynamicConnectDialog dynamicConnectDialog, int mode) {
        this.mode = mode;
        this.dialog = dynamicConnectDialog;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                Logger.info("DynamicConnectDialog", "CancelButton: onClick.");
                DynamicConnectDialog dynamicConnectDialog = this.dialog;
                // dismissState is written before handleChoice runs, so that call already sees the
                // recorded choice.
                dynamicConnectDialog.dismissState = 2;
                dynamicConnectDialog.handleChoice(2);
                return;
            default:
                Logger.info("DynamicConnectDialog", "ContinueButton: onClick.");
                DynamicConnectDialog dynamicConnectDialog2 = this.dialog;
                dynamicConnectDialog2.dismissState = 1;
                dynamicConnectDialog2.handleChoice(1);
                return;
        }
    }
}
