/*
 * Single-field dialog that collects a layout name: the confirm button closes the dialog and then
 * hands the entered text to the registered listener, while cancel only closes it.
 */
package app.gamekey.overlay;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import cn.dradador.pole_star.R;

/**
 * Asks for the name of a new key layout; confirm passes the name on and closes.
 */
public class HandleNameDialog extends Dialog {
    public HandleNameListener listener;
    public EditText nameInput;

    public HandleNameDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_handle_name);
        nameInput = findViewById(R.id.name_input);
        findViewById(R.id.name_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so any window the listener
                // opens appears after this one is gone.
                dismiss();
                if (listener != null) {
                    // The text is passed as typed, with no trimming or empty check, so an empty
                    // name still reaches the listener.
                    listener.onConfirm(nameInput.getText().toString());
                }
            }
        });
        findViewById(R.id.name_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(HandleNameListener listener) {
        this.listener = listener;
    }

    public interface HandleNameListener {
        void onConfirm(String name);
    }
}
