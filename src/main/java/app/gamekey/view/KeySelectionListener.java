/*
 * Spinner listener that records the id of the chosen key in the host KeyDialog.
 */
package app.gamekey.view;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

public class KeySelectionListener implements AdapterView.OnItemSelectedListener {
    public final KeyDialog host;
    public KeySelectionListener(KeyDialog host) {
        this.host = host;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the end of keys are ignored and the previous selectedKeyId is kept; with
        // 3 keys, position 3 changes nothing.
        if (host.keys.size() > position) {
            host.selectedKeyId = host.keys.get(position).getId();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Log.d("sss", "onNothingSelected");
    }
}
