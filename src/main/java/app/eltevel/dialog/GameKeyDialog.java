/*
 * A themed dialog built on an ARCtrlActivity. The constructor inflates the layout and wires both
 * buttons to one listener; onStart shows the time strings; a click turns the radio choice into 1
 * or 2 and reports it with whether confirm was pressed, then closes the dialog.
 */
package app.eltevel.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.arctrl.ARCtrlActivity;

/**
 * Timed-leave dialog: shows the session time and a choice of status; confirm or cancel reports
 * the choice and closes.
 */
public class GameKeyDialog extends Dialog {
    public String hours;
    public String minutes;
    public String seconds;
    public GameKeyDialogListener listener;
    public TextView timeText;
    public RadioGroup statusGroup;

    public GameKeyDialog(ARCtrlActivity activity, int themeResId, String hours, String minutes, String seconds) {
        super(activity, themeResId);
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        setContentView(R.layout.dialog_game_key);
        timeText = findViewById(R.id.tv_dialog_time);
        statusGroup = findViewById(R.id.rg_dialog_status);
        findViewById(R.id.btn_confirm).setOnClickListener(buttonListener);
        findViewById(R.id.btn_cancel).setOnClickListener(buttonListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor attaches it to the buttons.
     */
    public View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Any choice but the second radio button, including no selection (id -1), counts as
            // status 1.
            int status = statusGroup.getCheckedRadioButtonId() == R.id.rb_dialog_status_2 ? 2 : 1;
            if (listener != null) {
                // confirm is true only for btn_confirm; cancel still reports the current status,
                // with false.
                listener.onSelected(status, view.getId() == R.id.btn_confirm);
            }
            // Closes even when no listener is set, so either button always dismisses the dialog.
            dismiss();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart rather than the constructor, so changes to the fields before show appear;
        // "1", "05", "09" shows 1:05:09, and no padding is added here.
        timeText.setText(hours + ":" + minutes + ":" + seconds);
    }

    public interface GameKeyDialogListener {
        void onSelected(int keyType, boolean confirm);
    }
}
