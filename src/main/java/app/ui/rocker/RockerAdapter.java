/*
 * Handles CounterDialog callbacks for a HandShankView: increase and decrease resize its inner
 * layout, confirm switches its mode, and cancel asks its listener to remove it.
 */
package app.ui.rocker;

import b.s.v;

import app.remote.guide.CounterDialog;

public class RockerAdapter implements CounterDialog.CounterListener{
	public final HandShankView host;

	public RockerAdapter(HandShankView host) {
		this.host = host;
	}

	@Override
	public void onIncrease(int value) {
			// Grows from the measured width by 1 percent of parentWidth, cast to int, so a parent
			// 1080 wide adds 10. Height copies the width so the layout stays square, and the new
			// width is stored as a fraction of parentWidth.
			host.layoutParams.width = host.getMeasuredWidth() + (int) (0.01f * host.parentWidth);
			host.layoutParams.height = host.getMeasuredWidth() + (int) (0.01f * host.parentWidth);
			host.innerLayout.setLayoutParams(host.layoutParams);
			host.toolKeyEntry.setKeyRadiusSize(v.toFraction(host.layoutParams.width, host.parentWidth));
	}

	@Override
	public void onDecrease(int value) {
		// Mirrors onIncrease, with the same step subtracted.
		host.layoutParams.width = host.getMeasuredWidth() - (int) (0.01f * host.parentWidth);
		host.layoutParams.height = host.getMeasuredWidth() - (int) (0.01f * host.parentWidth);
		host.innerLayout.setLayoutParams(host.layoutParams);
		host.toolKeyEntry.setKeyRadiusSize(v.toFraction(host.layoutParams.width, host.parentWidth));
	}

	@Override
	public void onConfirm(Boolean move) {
		// The dialog's flag sets unlocked directly, switching the view between moving and steering.
		host.unlocked = move;
	}

	@Override
	public void onCancel() {
		// Without a listener, cancel does nothing.
		if (null != host.rockerKeyClickListener) {
			host.rockerKeyClickListener.onRemoveView(host.selfRef);
		}
	}
}
