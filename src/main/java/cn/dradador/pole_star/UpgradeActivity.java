/*
 * Reads the upgrade that Bugly offers and shows its version name. The start button begins the
 * download and closes the screen; cancel just closes it.
 */
package cn.dradador.pole_star;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

/**
 * Shows the version Bugly offers; the user starts the upgrade download or dismisses the offer.
 */
public class UpgradeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpgradeInfo info = Beta.getUpgradeInfo();
        // With no offer, the activity finishes before any layout is set, so nothing is shown.
        if (info == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_upgrade);
        ((TextView) findViewById(R.id.upgrade_version)).setText(getString(R.string.upgrade_version, info.versionName));
        findViewById(R.id.upgrade_start).setOnClickListener(v -> {
            // The download is started before finish(), so closing the screen does not stop the
            // request.
            Beta.startDownload();
            finish();
        });
        findViewById(R.id.upgrade_cancel).setOnClickListener(v -> finish());
    }
}
