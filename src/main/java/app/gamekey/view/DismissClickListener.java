/*
 * Click listener that closes its ToolPickerDialog; the dialog attaches it to its close label.
 */
package app.gamekey.view;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final ToolPickerDialog dialog;
    public DismissClickListener(ToolPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
