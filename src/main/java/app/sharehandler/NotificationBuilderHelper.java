package app.sharehandler;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

/**
 * The button state of an alert dialog: each button's click message, and the handler
 * (ServiceMessageHandler type 0) that delivers them and dismisses the dialog.
 */
public class NotificationBuilderHelper {
    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;
    public Message positiveMessage;
    public Message negativeMessage;
    public Message neutralMessage;
    public Handler handler;
    public Dialog dialog;

    /**
     * The dialog these buttons belong to.
     */
    public abstract static class Dialog implements DialogInterface {
        /**
         * The handler calls this to dismiss the dialog after delivering a click message.
         */
        public abstract void closeDialog();
    }
}
