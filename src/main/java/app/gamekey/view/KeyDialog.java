/*
 * Dialog for choosing the game type of an upload: the caller fills keys, refreshKeyList shows
 * their names in a spinner, and the spinner reports selections to a KeySelectionListener bound to
 * this dialog.
 */
package app.gamekey.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.data.GetGameTypeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Upload dialog of the on-screen layout: picks the game type (selectedKeyId) it is uploaded for.
 */
public class KeyDialog extends Dialog {
    public Context context;
    /**
     * Filled by the caller; the constructor sets no adapter, so the spinner shows nothing until
     * refreshKeyList runs with data.
     */
    public List<GetGameTypeResponse> keys = new ArrayList<>();
    public int selectedKeyId;
    public Spinner typeSpinner;

    public KeyDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_key_upload);
        typeSpinner = findViewById(R.id.key_type_spinner);
        typeSpinner.setOnItemSelectedListener(new KeySelectionListener(this));
    }

    /**
     * Shows the game types of keys in the spinner.
     */
    public void refreshKeyList() {
        // Names are added in list order, so spinner position i corresponds to keys.get(i).
        List<String> names = new ArrayList<>();
        for (GetGameTypeResponse key : keys) {
            names.add(key.getKeyConfigName());
        }
        typeSpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, names));
    }
}
