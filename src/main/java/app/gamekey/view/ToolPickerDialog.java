/*
 * Dialog for adding keys to the map being edited. Four buttons create mouse entries and an
 * embedded soft keyboard creates keyboard entries, and each entry goes to the shared
 * ToolKeyManager for the given key container. Every new entry is placed at 0.25 and 0.2 plus
 * locationOffset, which grows by 0.01 per entry and is shared with SoftKeyCallback, so added keys
 * fan out diagonally instead of stacking.
 */
package app.gamekey.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import app.remote.guide.SoftKeyboardLayout;
import cn.dradador.pole_star.R;
import cn.dradador.pole_star.data.ToolKeyEntry;

public class ToolPickerDialog extends Dialog {
    public AppCompatButton leftButton;
    public AppCompatButton rightButton;
    public AppCompatButton wheelUpButton;
    public AppCompatButton wheelDownButton;
    public Context context;
    public ToolKeyManager controller;
    /**
     * Starts at 0 and is never reset while this dialog object lives; after 20 entries the next one
     * is placed at (0.45, 0.4).
     */
    public float locationOffset;
    public RelativeLayout softKeyboardContainer;
    public RelativeLayout keyContainer;

    public ToolPickerDialog(Context context, ToolKeyManager controller, RelativeLayout keyContainer)
    {
        super(context, R.style.my_dialog);
        this.context = context;
        this.controller = controller;
        this.keyContainer = keyContainer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_tool_picker);
        ((TextView) findViewById(R.id.off_line)).setOnClickListener(new DismissClickListener(this));
        this.leftButton = findViewById(R.id.left_click);
        this.rightButton = findViewById(R.id.right_click);
        this.wheelUpButton = findViewById(R.id.wheel_up);
        this.wheelDownButton = findViewById(R.id.wheel_down);
        this.leftButton.setOnClickListener(this.toolClickListener);
        this.rightButton.setOnClickListener(this.toolClickListener);
        this.wheelUpButton.setOnClickListener(this.toolClickListener);
        this.wheelDownButton.setOnClickListener(this.toolClickListener);
        this.softKeyboardContainer = findViewById(R.id.soft_keyboard);
        // The soft keyboard is given the editor's key container, not this dialog's layout.
        SoftKeyboardLayout softKeyboard = new SoftKeyboardLayout(context, keyContainer, false);
        softKeyboardContainer.addView(softKeyboard);
        softKeyboard.setSoftInputKeyClickListener(new SoftKeyCallback(this));
    }

    /**
     * Shared by all four buttons, whose ids choose select type 11 to 14 and the title. All entries
     * are tool type 1 with radius 0.09.
     */
    public View.OnClickListener toolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ToolKeyEntry entry = new ToolKeyEntry();
            entry.setToolType(1);
            entry.setKeyRadiusSize(0.09f);
            switch (v.getId()){
                case R.id.left_click:
                    entry.setSelectType(11);
                    entry.setKeyTitle("左键");
                    break;
                case R.id.right_click:
                    entry.setSelectType(12);
                    entry.setKeyTitle("右键");
                    break;
                case R.id.wheel_up:
                    entry.setSelectType(13);
                    entry.setKeyTitle("滚轮上");
                    break;
                case R.id.wheel_down:
                    entry.setSelectType(14);
                    entry.setKeyTitle("滚轮下");
                    break;
            }
            // Both coordinates get the same offset, so each entry moves 0.01 right and 0.01 down
            // from the one before.
            entry.setLocationX(locationOffset + 0.25f);
            entry.setLocationY(locationOffset + 0.2f);
            locationOffset += 0.01f;
            // Mouse tools go through addEditKeyOrLetterView, while soft keyboard keys use
            // addEditKeyboardLetterView.
            controller.addEditKeyOrLetterView(entry, keyContainer);
        }
    };



    @Override
    public void show() {
        // Shown as not focusable first, then the immersive system UI flags are applied
        getWindow().setFlags(8, 8);
        super.show();
        this.controller.getEditKeyEntries();
        View decorView = getWindow().getDecorView();
        int sdkInt = Build.VERSION.SDK_INT;
        decorView.setSystemUiVisibility(5894);
        getWindow().clearFlags(8);
    }
}
