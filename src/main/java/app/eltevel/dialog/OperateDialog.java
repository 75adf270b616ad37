/*
 * A themed dialog on an ARCtrlActivity whose two buttons share one listener, which reports a
 * boolean and then closes the dialog.
 */
package app.eltevel.dialog;

import android.app.Dialog;
import android.view.View;

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.arctrl.ARCtrlActivity;

/**
 * Leave dialog: confirm or cancel is reported, then the dialog closes.
 */
public class OperateDialog extends Dialog {
    public OperateDialogListener listener;

    public OperateDialog(ARCtrlActivity activity, int themeResId) {
        super(activity, themeResId);
        setContentView(R.layout.dialog_operate);
        findViewById(R.id.btn_confirm).setOnClickListener(buttonListener);
        findViewById(R.id.btn_cancel).setOnClickListener(buttonListener);
    }

    /**
     * Field initializers run before the constructor body, so this is set when the constructor
     * attaches it.
     */
    public View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Only btn_confirm gives true; any other view using this listener gives false.
                listener.onSelected(view.getId() == R.id.btn_confirm);
            }
            // Closes even when no listener is set.
            dismiss();
        }
    };

    public interface OperateDialogListener {
        void onSelected(boolean confirm);
    }
}
