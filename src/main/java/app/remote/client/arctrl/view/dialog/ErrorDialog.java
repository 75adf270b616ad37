/*
 * Non-cancelable error dialog: the caller sets message before show, and the button runs the
 * optional action and then dismisses, so any dismiss listener fires after that action.
 */
package app.remote.client.arctrl.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dradador.pole_star.R;

/** The session's error dialog: shows message at every show; its button runs actionListener and closes. */
public class ErrorDialog extends Dialog {
    public String message;
    public ActionListener actionListener;
    public TextView messageView;

    public ErrorDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_error);
        // Back presses and outside taps cannot close it, so the button is the user's only way out.
        setCancelable(false);
        messageView = findViewById(R.id.tv_error_message);
        findViewById(R.id.btn_error_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction();
                }
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show() because messageView is only found in onCreate, which runs during
        // the first show; a later change to message appears on the next show.
        messageView.setText(message);
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    public interface ActionListener {
        void onAction();
    }
}
