/*
 * Turns soft keyboard presses in the tool picker into keyboard-type entries placed in the editor's
 * key container.
 */
package app.gamekey.view;

import app.remote.guide.SoftKeyboardLayout;
import cn.dradador.pole_star.data.ToolKeyEntry;

public class SoftKeyCallback implements SoftKeyboardLayout.SoftInputKeyClickListener {
    public final ToolPickerDialog dialog;
    public SoftKeyCallback(ToolPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onModifierChanged(String keyTitle, int keyCode, boolean on) {
        // Only switching a key on adds an entry; switching it off neither adds nor removes one.
        if (on) {
            ToolKeyEntry entry = new ToolKeyEntry();
            entry.setToolType(2);
            entry.setKeyRadiusSize(0.09f);
            entry.setKeyTitle(keyTitle);
            entry.setKeyCode(keyCode);
            // Uses the dialog's offset, which it shares with the mouse buttons: with offset 0 the
            // first key sits at (0.25, 0.2), and after the 0.01 step the next one sits at (0.26,
            // 0.21).
            entry.setLocationX(dialog.locationOffset + 0.25f);
            entry.setLocationY(dialog.locationOffset + 0.2f);
            dialog.locationOffset += 0.01f;
            dialog.controller.addEditKeyboardLetterView(entry, dialog.keyContainer);
        }
    }

    @Override
    public void onDone() {

    }
}
