/*
 * Reads a key code from an integer resource and sends it to the kit with the given press or
 * release type.
 */
package c.c.a.a;

import android.content.Context;

import org.ar.rtvnc_kit.RTVncKit;
import org.ar.rtvnc_kit.utils.ARCommon;

/**
 * Sends the remote key a rocker direction or handle button stands for. Each id is an integer
 * resource (values/integers_gamekey.xml) holding the remote (Windows virtual-key) code.
 */
public class RemoteKeySender {
    public static void send(Context context, int id, RTVncKit kit, ARCommon.ARClickType clickType) {
        // A missing context or kit makes this a silent no-op.
        if (context == null || kit == null) {
            return;
        }
        // getInteger throws Resources.NotFoundException when id is not an integer resource.
        kit.setKeyboardClicked(clickType, context.getResources().getInteger(id));
    }
}
