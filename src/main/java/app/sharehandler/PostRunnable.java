package app.sharehandler;

import android.content.DialogInterface;

/**
 * The parameters of an alert dialog's item list: the item click listener and whether the dialog
 * stays open after a click.
 */
public class PostRunnable {
    public DialogInterface.OnClickListener listener;
    /**
     * When false, the dialog is dismissed after an item click.
     */
    public boolean keepOpen;
}
