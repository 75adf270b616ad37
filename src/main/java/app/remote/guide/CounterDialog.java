/*
 * Drives a small dialog around one integer counter. The four buttons share a single onClick. Minus
 * and plus change count first and then report the new value, confirm reports the checkbox state,
 * and delete reports a cancel. Confirm and delete also dismiss the dialog. Every listener call is
 * made without a null check, so the listener field must be set before the dialog is shown.
 */
package app.remote.guide;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.dradador.pole_star.R;

/**
 * Per-key dialog of an unlocked key: - and + resize it, confirm passes whether it stays movable
 * (true) or plays (false), delete removes it.
 */
public class CounterDialog extends Dialog implements View.OnClickListener {
    public CounterListener listener;
    /**
     * Starts at 0 and is shown only after the first click, so a value assigned here before showing
     * stays invisible until a button is pressed.
     */
    public int count;
    public TextView countView;
    public CheckBox moveBox;

    public CounterDialog(Context context, String title) {
        super(context);
        setContentView(R.layout.dialog_counter);
        ((TextView) findViewById(R.id.counter_title)).setText(title);
        countView = findViewById(R.id.counter_value);
        moveBox = findViewById(R.id.counter_move);
        findViewById(R.id.counter_minus).setOnClickListener(this);
        findViewById(R.id.counter_plus).setOnClickListener(this);
        findViewById(R.id.counter_confirm).setOnClickListener(this);
        findViewById(R.id.counter_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.counter_minus) {
            // There is no lower bound, so repeated minus clicks take the value below zero, for
            // example 0 to -1.
            count--;
            listener.onDecrease(count);
        } else if (id == R.id.counter_plus) {
            count++;
            listener.onIncrease(count);
        } else if (id == R.id.counter_confirm) {
            listener.onConfirm(moveBox.isChecked());
            dismiss();
        } else if (id == R.id.counter_delete) {
            listener.onCancel();
            dismiss();
        }
        // Runs after every branch, even after confirm or delete have dismissed the dialog, which
        // keeps the label equal to count.
        countView.setText(String.valueOf(count));
    }

    public interface CounterListener {
        void onDecrease(int value);

        void onIncrease(int value);

        void onConfirm(Boolean move);

        void onCancel();
    }
}
