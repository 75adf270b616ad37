package app.eltevel.menu;

import android.view.View;

/**
 * The listener is read at click time, so one set after construction is used; it must be a
 * ScreenQualityExitAdapter.
 */
public class QualityButtonClickListener implements View.OnClickListener {
    public final ScreenQualityView view;

    public QualityButtonClickListener(ScreenQualityView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.screenQualityStateChangeListener != null) {
            ((ScreenQualityExitAdapter) view.screenQualityStateChangeListener).exitScreenQuality();
        }
    }
}
