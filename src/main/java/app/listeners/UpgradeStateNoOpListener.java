package app.listeners;

import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

/**
 * Every upgrade-state callback is empty, so upgrade progress and results are ignored.
 */
public final class UpgradeStateNoOpListener implements UpgradeStateListener {
    public final void onUpgradeSuccess(boolean isManual) {
    }

    public final void onUpgradeFailed(boolean isManual) {
    }

    public final void onUpgrading(boolean isManual) {
    }

    public final void onDownloadCompleted(boolean isManual) {
    }

    public final void onUpgradeNoVersion(boolean isManual) {
    }

    public UpgradeStateNoOpListener() {
    }
}
