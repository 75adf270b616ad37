/*
 * Builds a vertical keyboard panel from an inflated layout. It walks the view tree once to attach
 * a KeyClickHandler to every key view, and each handler holds a reference back to this layout.
 * When showMenu is true, the done button forwards to the registered listener. When it is false,
 * the menu view is removed and its field cleared before the keys are bound, so no key inside it
 * gets a handler.
 */
package app.remote.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.eltevel.menu.SoftInputMenuView;
import cn.dradador.pole_star.R;
import cn.dradador.pole_star.arctrl.view.SoftInputKeyView;

/**
 * On-screen keyboard of SoftInputKeyView keys. Each key reports press (false) and release (true) to keyListener;
 * with showMenu the top bar with the done key is shown.
 */
public class SoftKeyboardLayout extends LinearLayout {
    public KeyboardKeyListener keyListener;
    public SoftInputMenuView textTransformLayout;

    public SoftKeyboardLayout(Context context, RelativeLayout parentLayout, boolean showMenu) {
        super(context);
        setOrientation(VERTICAL);
        // The alpha byte 0xCC leaves the black background slightly see-through.
        setBackgroundColor(0xCC000000);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.view_soft_keyboard, this, true);
        textTransformLayout = findViewById(R.id.soft_input_menu);
        if (showMenu) {
            findViewById(R.id.soft_input_done).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (keyListener != null) {
                        ((SoftInputKeyClickListener) keyListener).onDone();
                    }
                }
            });
        } else {
            removeView(textTransformLayout);
            // getTextTransformLayout returns null from here on, so callers must check for null
            // when the layout was built without the menu.
            textTransformLayout = null;
        }
        bindKeys(this);
    }

    /**
     * Walks the tree depth first and binds every SoftInputKeyView it finds at any depth. A key
     * view's own children are not searched, because the key check comes before the ViewGroup
     * check.
     */
    private void bindKeys(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof SoftInputKeyView) {
                ((SoftInputKeyView) child).setKeyCodeClickListener(new KeyClickHandler(this));
            } else if (child instanceof ViewGroup) {
                bindKeys((ViewGroup) child);
            }
        }
    }

    public void setSoftInputKeyClickListener(SoftInputKeyClickListener listener) {
        this.keyListener = listener;
    }

    public SoftInputMenuView getTextTransformLayout() {
        return textTransformLayout;
    }

    public interface KeyboardKeyListener {
        void onKeyPress(String label, int keyCode, boolean isUp);
    }

    /** A key's press and release arrive as onModifierChanged(name, code, isUp); the done key as onDone(). */
    public interface SoftInputKeyClickListener extends KeyboardKeyListener {
        void onModifierChanged(String keyName, int keyCode, boolean isUp);

        void onDone();

        /**
         * Sends plain key presses to onModifierChanged, so an implementer only has to write
         * onModifierChanged and onDone.
         */
        @Override
        default void onKeyPress(String label, int keyCode, boolean isUp) {
            onModifierChanged(label, keyCode, isUp);
        }
    }

    public static class KeyClickHandler implements SoftInputKeyView.OnKeyCodeClickListener {
        public final SoftKeyboardLayout layout;

        public KeyClickHandler(SoftKeyboardLayout layout) {
            this.layout = layout;
        }
    }
}
