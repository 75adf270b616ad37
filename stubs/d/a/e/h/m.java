// Stand-in for the third-party Flutter plugin webview_flutter: its WebViewFactory (the Dart UI would embed it).
package d.a.e.h;

import android.view.View;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewFactory;

public final class m extends PlatformViewFactory {
    public m(BinaryMessenger messenger, View containerView) {
    }
}
