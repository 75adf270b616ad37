// Stand-in for the third-party Flutter plugin permission_handler: its activity-result listener, which handles nothing.
package c.d.a;

import android.content.Intent;

import io.flutter.plugin.common.PluginRegistry;

public final class b_2 implements PluginRegistry.ActivityResultListener {
    public b_2(c_2 plugin) {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
