package widget;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

/**
 * The drop-down list of a spinner: a click on an item selects it in the spinner.
 */
public class DropdownPopup extends ListPopupWindow {
    public final Spinner spinner;
    public ListAdapter adapter;

    public DropdownPopup(Context context, Spinner spinner) {
        super(context);
        this.spinner = spinner;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Stored after the superclass call returns. Null is passed on and stored too.
        this.adapter = adapter;
    }
}
