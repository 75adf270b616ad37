/*
 * A popup window that only adds a public radio group field, which nothing here assigns.
 */
package app.eltevel.menu;

import android.widget.PopupWindow;
import android.widget.RadioGroup;

public class PlainRadioPopupWindow extends PopupWindow {
    public RadioGroup radioGroup;
}
