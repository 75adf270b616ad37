/*
 * Palette dialog of handle controls: each button builds a ToolKeyEntry of tool type 5 with the
 * control's select type and default size, then hands it to ToolKeyManager to place in the editor's
 * container. Each further addition within one dialog instance lands a little further down and to
 * the right.
 */
package app.gamekey.overlay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import app.gamekey.view.ToolKeyManager;

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.data.ToolKeyEntry;

/**
 * Dialog for adding handle controls (toolType 5) to the handle-layout editor's container.
 */
public class ToolKeyDialog extends Dialog {
    /**
     * SELECT_TYPES, TITLES and SIZES are parallel arrays: index i of each describes the same
     * control, so all three must keep the same length and order.
     */
    public static final int[] SELECT_TYPES = {51, 52, 53, 54, 55, 56, 57, 58, 59, 501, 502, 503, 504, 505, 506};
    public static final String[] TITLES = {"LB", "RB", "LT", "RT", "左摇杆", "右摇杆", "方向键", "BACK", "START", "A", "B", "X", "Y", "左侧键", "右侧键"};
    // Default sizes, as in the built-in handle layout.
    public static final float[] SIZES = {0.12f, 0.12f, 0.12f, 0.12f, 0.189f, 0.189f, 0.189f, 0.077f, 0.077f, 0.089f, 0.089f, 0.089f, 0.089f, 0.075f, 0.075f};

    public Context context;
    public ToolKeyManager controller;
    public RelativeLayout keyContainer;
    public float locationOffset;

    public ToolKeyDialog(Context context, ToolKeyManager controller, RelativeLayout keyContainer) {
        super(context, R.style.my_dialog);
        this.context = context;
        this.controller = controller;
        this.keyContainer = keyContainer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridLayout grid = new GridLayout(context);
        // Five columns lay out the fifteen controls as three rows.
        grid.setColumnCount(5);
        for (int i = 0; i < SELECT_TYPES.length; i++) {
            Button button = new Button(context);
            button.setText(TITLES[i]);
            // The tag stores the array index, which the click listener reads back to look up the
            // type and size.
            button.setTag(i);
            button.setOnClickListener(toolClickListener);
            grid.addView(button);
        }
        setContentView(grid);
    }

    public View.OnClickListener toolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = (Integer) v.getTag();
            ToolKeyEntry entry = new ToolKeyEntry();
            entry.setToolType(5);
            entry.setSelectType(SELECT_TYPES[i]);
            entry.setKeyRadiusSize(SIZES[i]);
            // Each control is offset diagonally so it does not cover the previous one.
            entry.setLocationX(locationOffset + 0.25f);
            entry.setLocationY(locationOffset + 0.2f);
            // Example: the first control lands at (0.25, 0.2) and the second at (0.26, 0.21); the
            // offset lasts for the dialog's lifetime and is never reset.
            locationOffset += 0.01f;
            controller.addHandShankView(entry, keyContainer, true);
        }
    };
}
