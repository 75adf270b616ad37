package app.listeners;

import android.content.Intent;

import cn.dradador.pole_star.PoleStarApplication;
import cn.dradador.pole_star.UpgradeActivity;

import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;

public final class UpgradeRedirectListener implements UpgradeListener {
    public final PoleStarApplication application;

    @Override
    public final void onUpgrade(int ret, UpgradeInfo upgradeInfo, boolean isManual, boolean isSilence) {
        // A null UpgradeInfo means no upgrade is offered, so nothing is opened.
        if (upgradeInfo != null) {
            Intent intent = new Intent();
            intent.setClass(this.application.getApplicationContext(), UpgradeActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application
            // rather than an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.application.startActivity(intent);
        }
    }

    public UpgradeRedirectListener(PoleStarApplication poleStarApplication) {
        this.application = poleStarApplication;
    }
}
