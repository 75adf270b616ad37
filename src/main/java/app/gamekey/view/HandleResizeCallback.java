/*
 * Applies the same resize, lock and removal steps to a KeyHandleView whose unmoved tap opened the
 * CounterDialog. Each step adds or takes (int)(maxWidth * 0.01F) from the measured width, uses it
 * for both sides of the inner layout, and saves the result in toolKeyEntry.
 */
package app.gamekey.view;

import app.remote.guide.CounterDialog;

public class HandleResizeCallback implements CounterDialog.CounterListener {
    public final KeyHandleView keyView;

    public HandleResizeCallback(KeyHandleView keyHandleView) {
        this.keyView = keyHandleView;
    }

    @Override
    public void onDecrease(int value) {
        // With maxWidth 720 the step is (int)7.2 = 7, so a 150 px view becomes 143 px on both
        // sides.
        keyView.keyLayoutParams.width =
                keyView.getMeasuredWidth() - (int) (keyView.maxWidth * 0.01F);
        keyView.keyLayoutParams.height =
                keyView.getMeasuredWidth() - (int) (keyView.maxWidth * 0.01F);
        keyView.keyView.setLayoutParams(keyView.keyLayoutParams);
        // The result is stored as b.s.v.toFraction of the new width and maxWidth, which the
        // constructor reads back through getKeyRadiusSize.
        keyView.toolKeyEntry.setKeyRadiusSize(b.s.v.toFraction(
                keyView.keyLayoutParams.width, keyView.maxWidth));
    }

    @Override
    public void onIncrease(int value) {
        keyView.keyLayoutParams.width =
                keyView.getMeasuredWidth() + (int) (keyView.maxWidth * 0.01F);
        keyView.keyLayoutParams.height =
                keyView.getMeasuredWidth() + (int) (keyView.maxWidth * 0.01F);
        keyView.keyView.setLayoutParams(keyView.keyLayoutParams);
        keyView.toolKeyEntry.setKeyRadiusSize(b.s.v.toFraction(
                keyView.keyLayoutParams.width, keyView.maxWidth));
    }

    @Override
    public void onConfirm(Boolean draggable) {
        // Setting false locks the key, so later taps report onKeyDown and onKeyUp instead of
        // reopening this dialog.
        keyView.draggable = draggable;
    }

    @Override
    public void onCancel() {
        if (keyView.letterListener != null) {
            // Passes the view itself to onRemoveKeyHandle; without a listener, cancelling has no
            // effect.
            keyView.letterListener.onRemoveKeyHandle(keyView.self);
        }
    }
}
