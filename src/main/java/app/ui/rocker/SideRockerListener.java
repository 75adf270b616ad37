/*
 * Answers CounterDialog button presses for a KeyRockerView the same way RockerListener does for a
 * RockerView: the step buttons resize keyLayout, confirm sets drag mode, and cancel asks
 * clickListener to remove the view.
 */
package app.ui.rocker;

import app.remote.guide.CounterDialog;

import b.s.v;

public class SideRockerListener implements CounterDialog.CounterListener {
    public final KeyRockerView view;

    public SideRockerListener(KeyRockerView rockerView) {
        this.view = rockerView;
    }

    @Override
    public void onDecrease(int value) {
        // Both sides come from the view's measured width minus 1% of parentWidth, e.g. 300 - 10 =
        // 290 when parentWidth is 1000; that width and parentWidth then go through v.toFraction
        // into the key entry.
        view.layoutParams.width = this.view.getMeasuredWidth() - (int) (this.view.parentWidth * 0.01f);
        view.layoutParams.height = this.view.getMeasuredWidth() - (int) (this.view.parentWidth * 0.01f);
        view.keyLayout.setLayoutParams(this.view.layoutParams);

        view.toolKeyEntry.setKeyRadiusSize(v.toFraction(view.layoutParams.width, view.parentWidth));

    }

    @Override
    public void onIncrease(int value) {
        view.layoutParams.width = this.view.getMeasuredWidth() + (int) (this.view.parentWidth * 0.01f);
        view.layoutParams.height = this.view.getMeasuredWidth() + (int) (this.view.parentWidth * 0.01f);
        view.keyLayout.setLayoutParams(this.view.layoutParams);

        view.toolKeyEntry.setKeyRadiusSize(v.toFraction(view.layoutParams.width, view.parentWidth));

    }

    @Override
    public void onConfirm(Boolean move) {
        view.unlocked = move;
    }

    @Override
    public void onCancel() {
        if (view.clickListener != null) {
            view.clickListener.onRemoveView(view.self);

        }
    }
}
