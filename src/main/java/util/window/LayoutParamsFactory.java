/*
 * Produces the same window parameters for each floating view, and the caller places the view by
 * setting x and y.
 */
package util.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

/** Window parameters of the screen's floating views: a wrap-content window placed by x/y from the top left. */
public class LayoutParamsFactory {

    /** Not focusable: key events stay with the activity underneath. */
    public static WindowManager.LayoutParams create(Context context, boolean focusable) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // TYPE_APPLICATION windows need an activity's window token and stay inside the app. The
        // queue test's overlay case uses TYPE_APPLICATION_OVERLAY, so that type must be set after
        // this call.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        // NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it.
        // LAYOUT_IN_SCREEN positions the window against the whole screen and ignores the
        // decorations.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With TOP|LEFT gravity, params.x and params.y are offsets from the screen's top left
        // corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
