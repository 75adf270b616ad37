/*
 * Stateless static helpers for window setup, converting between lengths and fractions, detecting
 * the ROM from Build fields, and locating or reading files in the app's storage.
 */
package b.s;

import android.app.Activity;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;

import cn.dradador.pole_star.PoleStarApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The app's helpers: full screen, lengths as fractions of a whole, the ROM checks and the app's storage folder.
 */
public final class v {
    /** Full screen and immersive: no status bar, no navigation bar until the user swipes. */
    public static void enterFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With IMMERSIVE_STICKY, a swipe shows the bars for a moment and they hide again. The
        // LAYOUT_* flags keep the content laid out as if the bars were absent, so it doesn't jump
        // when they appear.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** A length as a fraction of the whole. */
    public static float toFraction(int length, int whole) {
        // A zero whole gives 0 instead of dividing by zero. For example, 540 of 1080 gives 0.5.
        return whole == 0 ? 0f : (float) length / whole;
    }

    /** A fraction of the whole as a length. */
    public static int fromFraction(float fraction, int whole) {
        // The result is truncated, not rounded: 0.333 × 1080 = 359.64 becomes 359.
        return (int) (fraction * whole);
    }

    /** 360 (QiKU) ROM. */
    public static boolean is360Rom() {
        // Only the qiku test lowercases the name; "360" has no letters, so case does not matter
        // for it.
        return Build.MANUFACTURER.toLowerCase().contains("qiku") || Build.MANUFACTURER.contains("360");
    }

    /** Huawei ROM. */
    public static boolean isHuaweiRom() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Meizu (Flyme) ROM. */
    public static boolean isMeizuRom() {
        // Also matches on Build.DISPLAY containing "flyme", whatever the manufacturer string says.
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER) || Build.DISPLAY.toLowerCase().contains("flyme");
    }

    /** Xiaomi (MIUI) ROM. */
    public static boolean isMiuiRom() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Oppo (ColorOS) ROM. */
    public static boolean isOppoRom() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The app's storage folder. */
    public static String storageDir() {
        // Depends on the application instance already existing.
        return PoleStarApplication.Companion.getInstance().getFilesDir().getAbsolutePath();
    }

    /** A file at path, its folders made. */
    public static File fileWithParentDirs(String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        return file;
    }

    /** The file's bytes as Base64, or null when it cannot be read. */
    public static String readBase64(String path) {
        File file = new File(path);
        // The buffer is sized from file.length(). A missing file has length 0 and then makes
        // FileInputStream throw, so the result is null.
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            // read() may return fewer bytes than asked for, so the loop goes on until the buffer
            // is full or the stream ends. If the stream ends early, the rest of the buffer stays
            // zero.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            return null;
        }
        // NO_WRAP gives one line of Base64 with no line breaks.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
