/*
 * Resizes, locks or hands off for removal a KeyToggleView, in answer to the CounterDialog that the
 * view opens on an unmoved tap while unlocked. Each decrease or increase step changes the inner
 * key layout by one percent of maxWidth and writes the new width back through toolKeyEntry, so the
 * stored size follows what is shown.
 */
package app.gamekey.view;

import app.remote.guide.CounterDialog;

public class FrameResizeCallback implements CounterDialog.CounterListener {
    public final KeyToggleView keyView;

    public FrameResizeCallback(KeyToggleView keyToggleView) {
        this.keyView = keyToggleView;
    }

    @Override
    public void onDecrease(int value) {
        // One step is (int)(maxWidth * 0.01F), so with maxWidth 1080 it is 10 px and a 200 px view
        // shrinks to 190. Height takes the same value, so the key stays square.
        keyView.keyLayoutParams.width =
                keyView.getMeasuredWidth() - (int) (keyView.maxWidth * 0.01F);
        keyView.keyLayoutParams.height =
                keyView.getMeasuredWidth() - (int) (keyView.maxWidth * 0.01F);
        keyView.keyView.setLayoutParams(keyView.keyLayoutParams);

        // The constructor later multiplies getKeyRadiusSize by maxWidth to size the key, so the
        // stored value is what a rebuilt view uses.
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
        // The Boolean is unboxed into a boolean field, so a null argument throws here.
        keyView.draggable = draggable;
    }

    @Override
    public void onCancel() {
        if (keyView.letterListener != null) {
            // Passes the view itself to the listener; with no listener set, cancelling does
            // nothing.
            keyView.letterListener.onRemoveKeyHandle(keyView.self);
        }
    }
}
