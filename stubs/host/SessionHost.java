// Session host: stands in for the phone and the Dart UI. It boots the app under Robolectric (the application, then
// MainActivity from a launcher intent), reads commands from standard input, one a line, and prints what the app does:
// channel replies, Dart-bound calls, the screen in front, toasts, dialogs, other windows, services and the remote PC
// stand-in's log. As a phone, it puts a finger on the topmost window under it and a key on the topmost focusable one,
// draws every shown window inside the screen, pauses the app behind screens of other apps, moves the app's clock with
// `wait`, and grants permissions and switches the network.
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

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
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import cn.dradador.pole_star.MainActivity;
import cn.dradador.pole_star.PoleStarApplication;
import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The app's own packages are instrumented so that the clock they read is the phone's, which `wait` moves.
@Config(qualifiers = "w960dp-h540dp-land-mdpi", instrumentedPackages = {"cn.dradador.", "app."})
public class SessionHost {
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final Map<View, String> windowTexts = new IdentityHashMap<>();
    /** Calls from the Dart side not answered yet; some are answered from another thread. */
    private final AtomicInteger unanswered = new AtomicInteger();
    /** How many screens of other apps stand in front of the app's. */
    private int outside;
    private NetworkInfo[] network;
    private int toasts;
    private int dialogs;

    public static void main(String[] args) {
        // `scripts/start.sh --mic-denied`: the session runs in Robolectric's own class loader, so it is told by a property
        System.setProperty("host.micDenied", String.valueOf(List.of(args).contains("--mic-denied")));
        org.junit.runner.Result result = JUnitCore.runClasses(SessionHost.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!Boolean.getBoolean("host.micDenied")) {
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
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
                settle();
            } catch (Throwable e) {
                System.out.println("failed " + line + ": " + e);
            }
        }
        // calls answered from another thread get a few seconds more
        letRealTimePass(5000);
        settle();
        System.out.flush();
    }

    private void run(String command, String rest) throws Exception {
        String[] a = rest.split("\\s+");
        Activity front = front();
        if (outside > 0 && command.equals("back")) {
            outside--;
            if (outside == 0) {
                screens.get(screens.size() - 1).restart().resume();
                System.out.println("screen " + front.getClass().getName());
            }
            return;
        }
        switch (command) {
            case "call":
                call(a[0], a[1], rest.split("\\s+", 3).length > 2 ? JSON.parse(rest.split("\\s+", 3)[2]) : null);
                break;
            case "tap":
                touch(f(a[0]), f(a[1]), f(a[0]), f(a[1]), 80);
                break;
            case "longpress":
                touch(f(a[0]), f(a[1]), f(a[0]), f(a[1]), 1000);
                break;
            case "drag":
                touch(f(a[0]), f(a[1]), f(a[2]), f(a[3]), 300);
                break;
            case "key":
            case "back":
                int code = command.equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.keyCodeFromString(a[0]);
                // keys go to the topmost window that can take focus: a dialog on top, else the screen
                List<View> shown = windows();
                for (int i = shown.size() - 1; i >= 0 && outside == 0; i--) {
                    if ((flags(shown.get(i)) & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                        shown.get(i).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                        shown.get(i).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                        break;
                    }
                }
                break;
            case "click":
                view(a[0]).performClick();
                break;
            case "type":
                ((TextView) view(a[0])).setText(rest.split("\\s+", 2).length > 1 ? rest.split("\\s+", 2)[1] : "");
                break;
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(a[0])));
                letRealTimePass(Long.parseLong(a[0]));
                break;
            case "grant":
                if (a[0].equals("SYSTEM_ALERT_WINDOW")) {
                    ShadowSettings.setCanDrawOverlays(true);
                } else {
                    shadowOf(front.getApplication()).grantPermissions("android.permission." + a[0]);
                }
                break;
            case "network":
                ConnectivityManager manager = (ConnectivityManager) front.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (network == null) {
                    // the phone's connection as it booted, given back by `network on`
                    network = new NetworkInfo[] {manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE),
                            manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI), manager.getActiveNetworkInfo()};
                }
                boolean on = a[0].equals("on");
                shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, on ? network[0] : null);
                shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, on ? network[1] : null);
                shadowOf(manager).setActiveNetworkInfo(on ? network[2] : null);
                front.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                break;
            case "remote":
                PoleStarApplication.Companion.getInstance().rtvncKit.dropConnection(Integer.parseInt(a[1]));
                break;
            case "shot":
                DisplayMetrics display = front.getResources().getDisplayMetrics();
                Bitmap bitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                for (View window : windows()) {
                    Rect frame = frame(window);
                    canvas.save();
                    canvas.translate(frame.left, frame.top);
                    window.draw(canvas);
                    canvas.restore();
                }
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
        unanswered.incrementAndGet();
        main.getFlutterView().call(channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer("reply " + JSON.toJSONString(result));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer("error " + errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
                answer("notImplemented");
            }
        });
    }

    private void answer(String line) {
        System.out.println(line);
        unanswered.decrementAndGet();
    }

    /** While a call is unanswered, up to that much real time passes, the main thread running what others post to it. */
    private void letRealTimePass(long ms) throws InterruptedException {
        long until = System.nanoTime() + ms * 1_000_000;
        while (unanswered.get() > 0 && System.nanoTime() < until) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static float f(String s) {
        return Float.parseFloat(s);
    }

    /**
     * A finger goes to the topmost touchable window under it, or to a modal one above it; windows above that watch
     * outside touches are told of the press.
     */
    private void touch(float x1, float y1, float x2, float y2, long ms) {
        List<View> windows = windows();
        View target = null;
        for (int i = windows.size() - 1; i >= 0 && target == null; i--) {
            View window = windows.get(i);
            int flags = flags(window);
            if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) {
                continue;
            }
            if (frame(window).contains((int) x1, (int) y1) || (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) == 0) {
                target = window;
            } else if ((flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0) {
                finger(window, SystemClock.uptimeMillis(), MotionEvent.ACTION_OUTSIDE, x1, y1);
            }
        }
        if (target == null) {
            return;
        }
        long down = SystemClock.uptimeMillis();
        finger(target, down, MotionEvent.ACTION_DOWN, x1, y1);
        int steps = x1 == x2 && y1 == y2 ? 1 : 5;
        for (int step = 1; step <= steps; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms / steps));
            finger(target, down, step == steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * step / steps, y1 + (y2 - y1) * step / steps);
        }
    }

    /** A finger event at a screen point (its raw position), in the window's own coordinates. */
    private static void finger(View window, long down, int action, float x, float y) {
        Rect frame = frame(window);
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        event.offsetLocation(-frame.left, -frame.top);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        window.dispatchTouchEvent(event);
    }

    /**
     * The shown windows, bottom first: the screen in front with its dialogs and popups (and the app's windows of no
     * screen) in the order they opened, then the windows over other apps. Behind a screen of another app only those stay.
     */
    private List<View> windows() {
        List<View> app = new ArrayList<>();
        List<View> overApps = new ArrayList<>();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root == null || !root.isShown()) {
                continue;
            }
            Activity owner = owner(root.getContext());
            if (((WindowManager.LayoutParams) root.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
                overApps.add(root);
            } else if (outside == 0 && (owner == null || owner == front())) {
                app.add(root);
            }
        }
        app.addAll(overApps);
        return app;
    }

    private static Activity owner(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static int flags(View window) {
        return ((WindowManager.LayoutParams) window.getLayoutParams()).flags;
    }

    /**
     * Where the window stands on the screen: its gravity and offsets, as the window manager places it, pushed back
     * inside the screen unless it lays out with no limits.
     */
    private static Rect frame(View window) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        DisplayMetrics display = window.getResources().getDisplayMetrics();
        Rect screen = new Rect(0, 0, display.widthPixels, display.heightPixels);
        Rect frame = new Rect();
        Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), screen, params.x, params.y, frame);
        if ((params.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0) {
            Gravity.applyDisplay(params.gravity, screen, frame);
        }
        return frame;
    }

    /** A view by its id name (the app's, else Android's, e.g. button1), in the newest window that has it. */
    private View view(String idName) {
        Activity front = front();
        List<View> windows = windows();
        for (String pkg : new String[] {front.getPackageName(), "android"}) {
            int id = front.getResources().getIdentifier(idName, "id", pkg);
            for (int i = windows.size() - 1; i >= 0 && id != 0; i--) {
                View found = windows.get(i).findViewById(id);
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

    /** Runs what is due, then reports started and finished screens and services, toasts, dialogs and other windows. */
    @SuppressWarnings("unchecked")
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int round = 0; round < 10; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                Robolectric.buildService((Class<? extends Service>) own(service.getComponent()), service).create().startCommand(0, 1);
                System.out.println("service started " + service.getComponent().getClassName());
            }
            for (Intent service; (service = shadowOf(app).getNextStoppedService()) != null; ) {
                System.out.println("service stopped " + service.getComponent().getClassName());
            }
            Intent started = shadowOf(app).getNextStartedActivity();
            Activity front = front();
            Class<?> cls = started == null ? null : own(started.getComponent());
            if (cls != null) {
                open(Robolectric.buildActivity((Class<? extends Activity>) cls, started));
            } else if (started != null) {
                // a screen of another app: the app's screen goes to the background until `back`
                if (outside++ == 0) {
                    screens.get(screens.size() - 1).pause().stop();
                }
                ComponentName component = started.getComponent();
                System.out.println("screen outside " + (component != null ? component.flattenToShortString() : started.getAction()));
            } else if (front.isFinishing() && screens.size() > 1) {
                screens.remove(screens.size() - 1).pause().stop().destroy();
                screens.get(screens.size() - 1).restart().resume();
                System.out.println("screen " + front().getClass().getName());
            } else {
                break;
            }
        }
        List<Toast> shownToasts = shadowOf(app).getShownToasts();
        for (; toasts < shownToasts.size(); toasts++) {
            System.out.println("toast " + ReflectionHelpers.getField(shadowOf(shownToasts.get(toasts)), "text"));
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        List<View> dialogWindows = new ArrayList<>();
        for (Dialog dialog : shown) {
            dialogWindows.add(dialog.getWindow().getDecorView());
        }
        for (; dialogs < shown.size(); dialogs++) {
            StringBuilder text = new StringBuilder();
            texts(shown.get(dialogs).getWindow().getDecorView(), text);
            System.out.println("dialog " + text.toString().trim());
        }
        List<View> windows = windows();
        windowTexts.keySet().retainAll(windows);
        for (View window : windows) {
            boolean screen = screens.stream().anyMatch(s -> s.get().getWindow().getDecorView() == window);
            if (!screen && !dialogWindows.contains(window)) {
                StringBuilder text = new StringBuilder();
                texts(window, text);
                if (!text.toString().equals(windowTexts.put(window, text.toString()))) {
                    System.out.println("window " + text.toString().trim());
                }
            }
        }
    }

    /** The app's own class of a component, null for another app's. */
    private static Class<?> own(ComponentName component) {
        try {
            return component == null ? null : Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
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
