/*
 * Answers CounterDialog button presses for one RockerView by writing straight into its public
 * fields: the step buttons resize the handle and record the new size in the key entry, confirm
 * sets the drag mode, and cancel asks the rocker listener to remove the view.
 */
package app.ui.rocker;

import app.remote.guide.CounterDialog;

import b.s.v;

public class RockerListener implements CounterDialog.CounterListener {
    public final RockerView view;

    public RockerListener(RockerView rockerView) {
        this.view = rockerView;
    }

    @Override
    public void onDecrease(int value) {
        // The new side starts from the whole view's measured width, not the handle's, and steps by
        // 1% of parentWidth: measured 200 with parentWidth 1000 gives 190 for both width and
        // height.
        view.handleParams.width = this.view.getMeasuredWidth() - (int) (this.view.parentWidth * 0.01f);
        view.handleParams.height = this.view.getMeasuredWidth() - (int) (this.view.parentWidth * 0.01f);
        view.handle.setLayoutParams(this.view.handleParams);

        view.toolKeyEntry.setKeyRadiusSize(v.toFraction(view.handleParams.width, view.parentWidth));

    }

    @Override
    public void onIncrease(int value) {
        view.handleParams.width = this.view.getMeasuredWidth() + (int) (this.view.parentWidth * 0.01f);
        view.handleParams.height = this.view.getMeasuredWidth() + (int) (this.view.parentWidth * 0.01f);
        view.handle.setLayoutParams(this.view.handleParams);

        view.toolKeyEntry.setKeyRadiusSize(v.toFraction(view.handleParams.width, view.parentWidth));

    }

    @Override
    public void onConfirm(Boolean move) {
        // True lets touches drag the view and a tap reopen this dialog; false turns the view into
        // a locked rocker.
        view.unlocked = move;
    }

    @Override
    public void onCancel() {
        if (view.rockerKeyClickListener != null) {
            view.rockerKeyClickListener.onRemoveView(view.self);

        }
    }
}
