package app.plugins;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import app.util.AppData;
import app.util.Preferences;

import cn.dradador.pole_star.R;

import com.ta.utdid2.device.UTDevice;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;

/**
 * Answers app and device queries on the dradador.cn/platforminfo channel. A null or unknown method
 * name is not implemented.
 */
public final class PlatformInfoHandler implements MethodChannel.MethodCallHandler {
    public static final PlatformInfoRegistrar registrar = new PlatformInfoRegistrar();
    public final Context context;

    public PlatformInfoHandler(Context context) {
        this.context = context;
    }

    @SuppressLint({"HardwareIds"})
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        if (method != null) {
            switch (method) {
                case "appVersion":
                    // The same version string is sent in "commonInfo", so the two must change
                    // together.
                    result.success("1.0.2.0304");
                    return;
                case "commonInfo": {
                    // The utdid and uuid are only logged here; the map's deviceId comes from
                    // AppData.getUUID below.
                    Log.i("Info", "ut -> " + UTDevice.getUtdid(this.context));
                    Log.i("Info", "uuid -> " + AppData.getUUID());
                    HashMap commonInfoMap = new HashMap();
                    commonInfoMap.put("androidId", Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID));
                    commonInfoMap.put("appType", 1);
                    commonInfoMap.put("appVersion", "1.0.2.0304");
                    commonInfoMap.put("appVersionNo", 37);
                    // Must match the value returned for the "channel" method.
                    commonInfoMap.put("channel", "xiaomi");
                    commonInfoMap.put("deviceId", AppData.getUUID());
                    commonInfoMap.put("gps", "1.0");
                    commonInfoMap.put("ip", "");
                    commonInfoMap.put("language", Locale.getDefault().getLanguage());
                    Preferences latitudePrefs = Preferences.Companion.getInstance();
                    // The results of the key getters are discarded; the literal keys are what is
                    // read. A missing value reports "-1.0".
                    Preferences.Companion.getLatitudeKey();
                    commonInfoMap.put("latitude", latitudePrefs.get("latitude", -1.0f).toString());
                    Preferences longitudePrefs = Preferences.Companion.getInstance();
                    Preferences.Companion.getLongitudeKey();
                    commonInfoMap.put("longitude", longitudePrefs.get("longitude", -1.0f).toString());
                    String macAddress = "";
                    // Below API 24 the MAC is read from wlan0 through a shell. If that command
                    // fails, the 02:00:00:00:00:00 default stays.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        String mac = "02:00:00:00:00:00";
                        try {
                            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
                            InputStreamReader ir = new InputStreamReader(process.getInputStream());
                            LineNumberReader input = new LineNumberReader(ir);
                            String firstLine = input.readLine();
                            if (firstLine != null) {
                                mac = firstLine.trim();
                            }
                            process.destroy();
                        } catch (Exception ex) {
                            Log.e("----->NetInfoManager", "getMacAddress:" + ex.toString());
                        }
                        // eth0 is tried only when wlan0 gave an empty first line. Its text is
                        // upper-cased and cut to 17 characters, the length of "AA:BB:CC:DD:EE:FF".
                        // A failure there keeps the empty wlan0 value.
                        if ("".equals(mac)) {
                            try {
                                FileReader fileReader = new FileReader("/sys/class/net/eth0/address");
                                StringBuilder content = new StringBuilder();
                                char[] data = new char[4096];
                                for (int count = fileReader.read(data); count >= 0; count = fileReader.read(data)) {
                                    content.append(data, 0, count);
                                }
                                fileReader.close();
                                macAddress = content.toString().toUpperCase().substring(0, 17);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Log.e("----->NetInfoManager", "getMacAddress:" + ex.toString());
                                macAddress = mac;
                            }
                        } else {
                            macAddress = mac;
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From API 24 the MAC comes from the interface that holds the first
                        // non-loopback address without a colon.
                        String macStr = null;
                        try {
                            InetAddress inetAddress = null;
                            try {
                                Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
                                outer:
                                while (enumeration.hasMoreElements()) {
                                    Enumeration<InetAddress> addresses = enumeration.nextElement().getInetAddresses();
                                    while (true) {
                                        if (!addresses.hasMoreElements()) {
                                            break;
                                        }
                                        inetAddress = addresses.nextElement();
                                        // Addresses containing ':' are IPv6 and are skipped along
                                        // with loopback.
                                        if (!inetAddress.isLoopbackAddress() && !inetAddress.getHostAddress().contains(":")) {
                                            break;
                                        }
                                        inetAddress = null;
                                    }
                                    if (inetAddress != null) {
                                        break outer;
                                    }
                                }
                            } catch (SocketException e) {
                                e.printStackTrace();
                            }
                            // With no qualifying address, inetAddress is null here. Any exception
                            // from this lookup or from a null hardware address lands in the outer
                            // catch.
                            byte[] bytes = NetworkInterface.getByInetAddress(inetAddress).getHardwareAddress();
                            StringBuffer buf = new StringBuffer();
                            int len = bytes.length;
                            for (int i = 0; i < len; i++) {
                                if (i != 0) {
                                    buf.append(':');
                                }

                                // Masking with 255 turns a signed byte such as -1 into 255, so the
                                // hex is "ff" rather than "ffffffff". Single digits are
                                // zero-padded, for example 0x0a becomes "0a".
                                String hex = Integer.toHexString(bytes[i] & 255);
                                if (hex.length() == 1) {
                                    hex = "0" + hex;
                                }
                                buf.append(hex);
                            }
                            macStr = buf.toString().toUpperCase();
                        } catch (Exception ignored) {
                            // macStr stays null and the default address is reported
                        }
                        macAddress = macStr;
                    }

                    // A null address from the API 24+ path is reported as 02:00:00:00:00:00.
                    commonInfoMap.put("mac", macAddress == null ? "02:00:00:00:00:00" : macAddress);
                    commonInfoMap.put("model", Build.MODEL);
                    commonInfoMap.put("networkTypeName", AppData.getNetworkType(this.context));
                    commonInfoMap.put("osType", 1);
                    commonInfoMap.put("osVersion", Build.VERSION.RELEASE);
                    commonInfoMap.put("packageName", "cn.dradador.pole_star");
                    WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
                    String resolution;
                    if (windowManager != null) {
                        Point point = new Point();
                        // getRealSize includes system bars, so this is the full panel size as
                        // width*height, for example "1080*2340".
                        windowManager.getDefaultDisplay().getRealSize(point);
                        resolution = point.x + "*" + point.y;
                    } else {
                        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
                        resolution = metrics.widthPixels + "*" + metrics.heightPixels;
                    }
                    commonInfoMap.put("resolution", resolution);
                    commonInfoMap.put("brand", Build.BRAND);
                    result.success(commonInfoMap);
                    return;
                }
                case "followWeChatOfficialAccount": {
                    // A service that is not a ClipboardManager becomes null, and the copy is
                    // skipped.
                    Object clipboardService = this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipboardManager clipboard = (ClipboardManager) (clipboardService instanceof ClipboardManager ? clipboardService : null);
                    if (clipboard != null) {
                        clipboard.setText(call.argument("account"));
                        Toast.makeText(this.context, "已复制微信公众号", Toast.LENGTH_SHORT).show();
                    }
                    try {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // FLAG_ACTIVITY_NEW_TASK is set because the handler holds only a Context.
                        // Without WeChat installed, ActivityNotFoundException shows the hint
                        // instead.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(comp);
                        this.context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this.context, this.context.getString(R.string.user_center_about_us_wechat_not_install_hint),
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Replies true even when WeChat could not be opened.
                    result.success(true);
                    return;
                }
                case "needToShowPermissionRequest":
                    // True from API 23 up, where runtime permissions are requested.
                    result.success(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
                    return;
                case "channel":
                    result.success("xiaomi");
                    return;
                case "checkAppVersion":
                    // Replies true as soon as the check is requested, not when it completes.
                    Beta.checkUpgrade();
                    result.success(true);
                    return;
                case "deviceId":
                    result.success(AppData.getUUID());
                    return;
                case "hasNewVersion": {
                    // Any non-null UpgradeInfo counts as a new version; the version is only
                    // logged, never compared.
                    UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
                    if (upgradeInfo != null) {
                        Log.d("PlatformInfoPlugin", "version -> " + upgradeInfo.versionName + ", " + upgradeInfo.versionCode);
                        result.success(true);
                        return;
                    }
                    Log.d("PlatformInfoPlugin", "version -> null");
                    result.success(false);
                    return;
                }
                case "isWifi":
                    // Only a network type of 1 counts as Wi-Fi.
                    result.success(AppData.getNetworkType(this.context) == 1);
                    return;
                default:
                    result.notImplemented();
                    return;
            }
        }
        result.notImplemented();
    }

    public static final class PlatformInfoRegistrar {
        private PlatformInfoRegistrar() {
        }

        public final void register(PluginRegistry.Registrar registry) {
            // The attached activity, not an application context, serves every toast, system
            // service and launch in the handler.
            MethodChannel channel = new MethodChannel(registry.messenger(), "dradador.cn/platforminfo");
            Activity activity = registry.activity();
            channel.setMethodCallHandler(new PlatformInfoHandler(activity));
        }
    }
}
