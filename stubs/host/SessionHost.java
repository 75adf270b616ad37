// Session host: stands in for the phone and the Dart UI. It boots the app under Robolectric (the application, then
// MainActivity from a launcher intent), reads commands from standard input, one a line, and prints what the app does:
// channel replies, Dart-bound calls, the screen in front, toasts, dialogs and the remote PC stand-in's log.
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import cn.dradador.pole_star.MainActivity;
import cn.dradador.pole_star.PoleStarApplication;
import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SessionHost {
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private int toasts;
    private int dialogs;

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(SessionHost.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FlutterView.dartSide = (channel, call, result) -> {
            System.out.println("dart " + channel + " " + call.method + " " + JSON.toJSONString(call.arguments));
            if (result != null) {
                result.success(null);
            }
        };
        PoleStarApplication.Companion.getInstance().rtvncKit.addLogListener(line -> System.out.println("pc " + line));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        open(Robolectric.buildActivity(MainActivity.class, launch));
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                run(line.split(" ", 2)[0], line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "");
            } catch (RuntimeException e) {
                System.out.println("failed " + line + ": " + e);
            }
            settle();
        }
        System.out.flush();
    }

    private void run(String command, String rest) throws Exception {
        String[] a = rest.split("\\s+");
        Activity front = front();
        switch (command) {
            case "call":
                call(a[0], a[1], rest.split("\\s+", 3).length > 2 ? JSON.parse(rest.split("\\s+", 3)[2]) : null);
                break;
            case "tap":
                touch(front, f(a[0]), f(a[1]), f(a[0]), f(a[1]), 80);
                break;
            case "longpress":
                touch(front, f(a[0]), f(a[1]), f(a[0]), f(a[1]), 1000);
                break;
            case "drag":
                touch(front, f(a[0]), f(a[1]), f(a[2]), f(a[3]), 300);
                break;
            case "key":
            case "back":
                int code = command.equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.keyCodeFromString(a[0]);
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                break;
            case "click":
                view(a[0]).performClick();
                break;
            case "type":
                ((TextView) view(a[0])).setText(rest.split("\\s+", 2).length > 1 ? rest.split("\\s+", 2)[1] : "");
                break;
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(a[0])));
                break;
            case "remote":
                PoleStarApplication.Companion.getInstance().rtvncKit.dropConnection(Integer.parseInt(a[1]));
                break;
            case "shot":
                View decor = front.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(bitmap));
                try (OutputStream out = new FileOutputStream(a[0])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + a[0]);
                break;
            default:
                System.out.println("unknown " + command);
        }
    }

    private void call(String channel, String method, Object arguments) {
        FlutterActivity main = (FlutterActivity) screens.get(0).get();
        main.getFlutterView().call(channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                System.out.println("reply " + JSON.toJSONString(result));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                System.out.println("error " + errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
                System.out.println("notImplemented");
            }
        });
    }

    private static float f(String s) {
        return Float.parseFloat(s);
    }

    private void touch(Activity activity, float x1, float y1, float x2, float y2, long ms) {
        long down = SystemClock.uptimeMillis();
        finger(activity, down, MotionEvent.ACTION_DOWN, x1, y1);
        int steps = x1 == x2 && y1 == y2 ? 1 : 5;
        for (int step = 1; step <= steps; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms / steps));
            finger(activity, down, step == steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * step / steps, y1 + (y2 - y1) * step / steps);
        }
    }

    private static void finger(Activity activity, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        activity.dispatchTouchEvent(event);
    }

    /** A view by its id name (the app's, else Android's, e.g. button1), in the newest window that has it. */
    private View view(String idName) {
        Activity front = front();
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        for (String pkg : new String[] {front.getPackageName(), "android"}) {
            int id = front.getResources().getIdentifier(idName, "id", pkg);
            for (int i = windows.length - 1; i >= 0 && id != 0; i--) {
                View root = WindowManagerGlobal.getInstance().getRootView(windows[i]);
                View found = root != null && root.isShown() ? root.findViewById(id) : null;
                if (found != null) {
                    return found;
                }
            }
        }
        throw new IllegalArgumentException("no view " + idName);
    }

    private Activity front() {
        return screens.get(screens.size() - 1).get();
    }

    private void open(ActivityController<? extends Activity> controller) {
        if (!screens.isEmpty()) {
            screens.get(screens.size() - 1).pause().stop();
        }
        screens.add(controller);
        controller.setup();
        System.out.println("screen " + controller.get().getClass().getName());
        shadowOf(Looper.getMainLooper()).idle();
        surfaces(controller.get().getWindow().getDecorView());
    }

    /** The display gives each SurfaceView of a new screen its surface, at the view's size. */
    private static void surfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
            holder.emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Runs what is due, then reports started and finished screens, toasts and dialogs. */
    @SuppressWarnings("unchecked")
    private void settle() throws Exception {
        for (int round = 0; round < 10; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Activity front = front();
            if (started != null && started.getComponent() != null) {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
                open(Robolectric.buildActivity(cls, started));
            } else if (front.isFinishing() && screens.size() > 1) {
                screens.remove(screens.size() - 1).pause().stop().destroy();
                screens.get(screens.size() - 1).restart().resume();
                System.out.println("screen " + front().getClass().getName());
            } else {
                break;
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogs < shown.size(); dialogs++) {
            StringBuilder text = new StringBuilder();
            texts(shown.get(dialogs).getWindow().getDecorView(), text);
            System.out.println("dialog " + text.toString().trim());
        }
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
