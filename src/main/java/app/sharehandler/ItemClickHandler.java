/*
 * Handles item clicks for either a dialog list or a dropdown popup, chosen by type. Type 0 passes
 * the clicked position to a dialog click listener and closes the dialog unless keepOpen is set.
 * Other types select the position in a spinner, forward the click and dismiss the popup.
 */
package app.sharehandler;

import android.view.View;
import android.widget.AdapterView;

import widget.DropdownPopup;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final int type;
    public final Object owner;
    public final Object data;

    public ItemClickHandler(Object owner, int type, Object data) {
        this.type = type;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        int clickType = this.type;
        Object source = this.owner;
        switch (clickType) {
            case 0:
                PostRunnable postRunnable = (PostRunnable) source;
                postRunnable.listener.onClick(((NotificationBuilderHelper) this.data).dialog, position);
                if (!postRunnable.keepOpen) {
                    ((NotificationBuilderHelper) this.data).dialog.closeDialog();
                    return;
                }
                return;
            default:
                DropdownPopup dropdownPopup = (DropdownPopup) source;
                dropdownPopup.spinner.setSelection(position);
                // performItemClick is called only when the spinner has a listener, with the item
                // ID taken from the popup's adapter at that position.
                if (dropdownPopup.spinner.getOnItemClickListener() != null) {
                    dropdownPopup.spinner.performItemClick(view, position, dropdownPopup.adapter.getItemId(position));
                }
                dropdownPopup.dismiss();
                return;
        }
    }
}
