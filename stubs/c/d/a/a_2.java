// Stand-in for the third-party Flutter plugin permission_handler: its permission-result listener, which handles nothing.
package c.d.a;

import io.flutter.plugin.common.PluginRegistry;

public final class a_2 implements PluginRegistry.RequestPermissionsResultListener {
    public a_2(c_2 plugin) {
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }
}
