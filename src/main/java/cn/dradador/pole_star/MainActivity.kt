/*
 * Hosts the Flutter UI, and on first creation binds every Flutter plugin channel plus the app's
 * own plugins to this activity's registrar. After that it connects the shared RTVncKit and tracks
 * connectivity. Network changes travel from NetworkChangeReceiver through EventBus to
 * handleEventBusEvent on the main thread, where a reconnect turns the kit back on. Queue and share
 * events take the same path and show or dismiss the queue float window through the shared
 * FloatWindowManager. onCreate registers the EventBus subscriber, the kit listener and the
 * receiver, and onDestroy releases them; onResume reinstalls the listener and shows any float
 * window marked as pending.
 */
package cn.dradador.pole_star

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import app.listeners.AudioPermissionToast
import app.listeners.ConnectionStateCallback
import app.listeners.VideoTurnOnCallback
import app.remote.client.model.event.MessageEvent
import app.client.core.floatwindow.FloatPermissionCallbackA
import app.client.core.floatwindow.FloatPermissionCallbackB
import app.client.core.floatwindow.FloatPermissionCallbackC
import app.client.core.floatwindow.FloatPermissionCallbackD
import app.client.core.floatwindow.FloatPermissionCallbackE
import app.client.core.floatwindow.FloatWindowManager
import app.plugins.ARCtrlConnectHandler
import app.plugins.PayHandler
import app.plugins.PingUrlHandler
import app.plugins.PlatformInfoHandler
import app.plugins.SingletonHolder
import app.client.core.plugins.UmengHandler
import app.client.core.plugins.VideoPlugin

import cn.dradador.pole_star.service.FloatWindowService

import io.flutter.app.FlutterActivity
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

import org.ar.rtvnc_kit.RTVncEvent
import org.ar.rtvnc_kit.RTVncKit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity: FlutterActivity() {
    /**
     * Taken from the application in onCreate, and turned off and set to null in onDestroy. Every
     * use is a safe call, so events arriving after destruction do nothing.
     */
    @JvmField var vncKit: RTVncKit? = null
    private var vncAccount: String? = null

    /**
     * Nothing in this class sets this to true. onResume reads it, together with queuePosition and
     * queueEstimateTime, shows the window once and then clears it.
     */
    @JvmField var pendingFloatWindow = false
    @JvmField var queuePosition: Int = 0
    @JvmField var queueEstimateTime: Int = 0
    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    /**
     * Kept so onDestroy can unregister the same instance. It stays null if onCreate finished
     * early, and the `?.let` there then skips the unregister.
     */
    private var networkReceiver: NetworkChangeReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        PoleStarApplication.getInstance().initDbHelper()

        // Intent 含 FLAG_ACTIVITY_BROUGHT_TO_FRONT 时直接结束
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            // Returning here skips plugin binding, the kit setup and the receiver, so this
            // instance holds none of them.
            finish()
            return
        }

        // Must come before any post can reach handleEventBusEvent. It is paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this)
        // register plugins
        val pluginClassName = GeneratedPluginRegistrant::class.java.canonicalName
        // The registrant's class name is claimed as a marker key. Once it is in the registry, the
        // block below is skipped, so no channel gets a second handler on a repeated onCreate.
        val alreadyRegisteredSomewhere = hasPlugin(pluginClassName)
        if (!alreadyRegisteredSomewhere) {
            registrarFor(pluginClassName)
        }
        if (!alreadyRegisteredSomewhere) {
            val registrar = registrarFor("com.shyandsy.cipher2.Cipher2Plugin")
            c.k.a.a_2.c_4.a(registrar)


            run {
                val registrar = registrarFor("io.flutter.plugins.deviceinfo.DeviceInfoPlugin")

                // In each block the channel name must match the name the Dart side of that plugin
                // calls; a mismatch leaves the calls unanswered.
                val channel = MethodChannel(registrar.messenger(), "plugins.flutter.io/device_info")
                val deviceInfoHandler = d.a.e.b.a_2(registrar.context().contentResolver)

                channel.setMethodCallHandler(deviceInfoHandler)
            }

            run {
                val registrar = registrarFor("com.iyaffle.launchreview.LaunchReviewPlugin")

                val channel = MethodChannel(registrar.messenger(), "launch_review")
                val handler = c.h.a.a_2(registrar)

                channel.setMethodCallHandler(handler)
            }

            run {
                val registrar = registrarFor("com.vitanov.multiimagepicker.MultiImagePickerPlugin")

                val channel = MethodChannel(registrar.messenger(), "multi_image_picker")
                val handler = c.m.a.a_2(registrar.activity(), registrar.context(), channel, registrar.messenger())

                // Added as an activity-result listener so results delivered to this activity's
                // registrar are forwarded to the picker handler, as well as its channel calls.
                registrar.addActivityResultListener(handler)
                channel.setMethodCallHandler(handler)
            }

            run {
                val registrar = registrarFor("com.crazecoder.openfile.OpenFilePlugin")

                // The handler's fields are assigned by hand. `c_4` must hold the channel before
                // setMethodCallHandler is called on it, and the handler is also registered for
                // both permission results and activity results.
                val handler = c.f.a.a_2()
                handler.b_4 = registrar.activity()
                handler.a = registrar.context()
                handler.c_4 = MethodChannel(registrar.messenger(), "open_file")
                handler.c_4.setMethodCallHandler(handler)
                registrar.addRequestPermissionsResultListener(handler)
                registrar.addActivityResultListener(handler)
            }

            run {
                val registrar = registrarFor("io.flutter.plugins.packageinfo.PackageInfoPlugin")

                val packageInfoHandler = d.a.e.c.a_2()

                packageInfoHandler.a = registrar.context()
                packageInfoHandler.b = MethodChannel(registrar.messenger(), "plugins.flutter.io/package_info")
                packageInfoHandler.b.setMethodCallHandler(packageInfoHandler)
            }

            run {
                val registrar = registrarFor("io.flutter.plugins.pathprovider.PathProviderPlugin")

                val channel = MethodChannel(registrar.messenger(), "plugins.flutter.io/path_provider")
                val handler = d.a.e.d.a_2(registrar)

                channel.setMethodCallHandler(handler)
            }

            run {
                val registrar = registrarFor("com.baseflow.permissionhandler.PermissionHandlerPlugin")

                val channel = MethodChannel(registrar.messenger(), "flutter.baseflow.com/permissions/methods")
                val permissionRegistrarHandler = c.d.a.c_2(registrar)

                channel.setMethodCallHandler(permissionRegistrarHandler)
                // The permission handler is reached through two adapters, one for permission
                // results and one for activity results, so both kinds of callback go to the same
                // instance.
                registrar.addRequestPermissionsResultListener(c.d.a.a_2(permissionRegistrarHandler))
                registrar.addActivityResultListener(c.d.a.b_2(permissionRegistrarHandler))
            }

            run {
                val registrar = registrarFor("io.flutter.plugins.share.SharePlugin")

                val channel = MethodChannel(registrar.messenger(), "plugins.flutter.io/share")
                val handler = d.a.e.e.a_2(registrar)

                channel.setMethodCallHandler(handler)
            }

            run {
                val registrar = registrarFor("io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin")

                val channel = MethodChannel(registrar.messenger(), "plugins.flutter.io/shared_preferences")
                val sharedPreferencesHandler = d.a.e.f.a_2(registrar.context())

                channel.setMethodCallHandler(sharedPreferencesHandler)
            }

            run {
                val registrar = registrarFor("com.tekartik.sqflite.SqflitePlugin")
                c.l.a.h.a(registrar)
            }

            run {
                val registrar = registrarFor("io.flutter.plugins.urllauncher.UrlLauncherPlugin")

                val handler = d.a.e.g.a_2(d.a.e.g.b_2(registrar.context(), registrar.activity()))
                val messenger = registrar.messenger()
                // 先释放旧的 MethodChannel 再重新绑定
                if (handler.b != null) {
                    Log.wtf("MethodCallHandlerImpl", "Setting a method call handler before the last was disposed.")
                    val oldChannel = handler.b
                    if (oldChannel == null) {
                        Log.d("MethodCallHandlerImpl", "Tried to stop listening when no MethodChannel had been initialized.")
                    } else {
                        oldChannel.setMethodCallHandler(null)
                        handler.b = null
                    }
                }
                handler.b = MethodChannel(messenger, "plugins.flutter.io/url_launcher")
                handler.b.setMethodCallHandler(handler)
            }

            run {
                val registrar = registrarFor("io.flutter.plugins.webviewflutter.WebViewFlutterPlugin")

                // The webview becomes a platform view under this view type. Dart must request
                // exactly that name to embed it.
                registrar.platformViewRegistry().registerViewFactory(
                    "plugins.flutter.io/webview",
                    d.a.e.h.m(registrar.messenger(), registrar.view())
                )
                d.a.e.h.d_2(registrar.messenger())
            }

        }
        // Uses the same marker pattern as above, keyed by SingletonHolder's name, so the app's own
        // plugins are registered once per registry.
        val appPluginsRegistered = hasPlugin(SingletonHolder::class.java.canonicalName)
        if (!appPluginsRegistered) {
            registrarFor(SingletonHolder::class.java.canonicalName)
        }
        if (!appPluginsRegistered) {
            ARCtrlConnectHandler.registrar.register(registrarFor("cn.dradador.pole_star.plugins.ARCtrlPlugin"))

            PlatformInfoHandler.registrar.register(registrarFor("cn.dradador.pole_star.plugins.PlatformInfoPlugin"))

            UmengHandler.registrar.register(registrarFor("cn.dradador.pole_star.plugins.UmengPlugin"))

            VideoPlugin.turnOnCallback.accept(flutterView)
            var r = PayHandler.registrar
            r.register(registrarFor("cn.dradador.pole_star.plugins.PayPlugin"))

            PingUrlHandler.registrar.register(registrarFor("cn.dradador.pole_star.plugins.PingPlugin"))
        }

        // The kit and the client id come from the application. The same account string is later
        // passed as both of the first two turnOn arguments.
        vncKit = PoleStarApplication.getInstance().rtvncKit
        PoleStarApplication.getInstance().setEventListener(vncEventListener)
        vncAccount = PoleStarApplication.getInstance().clientId
        // 检查录音权限
        if (c.n.a.b_2.a.a(this,
                arrayOf(Manifest.permission.RECORD_AUDIO)
            )) {
            vncKit?.let {
                it.turnOn(vncAccount, vncAccount, "")
            }
        } else {
            c.n.a.c_2(c.n.a.k.a_2(this)).a()
                .a(arrayOf(Manifest.permission.RECORD_AUDIO))
                .a(VideoTurnOnCallback(this))
                .b(AudioPermissionToast(this))
                .start()
        }

        // 网络监听
        this.networkReceiver = NetworkChangeReceiver()
        // Registered at runtime for CONNECTIVITY_ACTION, so broadcasts arrive only while this
        // activity is alive; onDestroy unregisters it.
        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(this.networkReceiver, intentFilter)
    }

    /**
     * Built with the activity and installed on the application in onCreate and again in onResume.
     * It is removed in onDestroy only while it is still the current listener.
     */
    val vncEventListener = object : RTVncEvent() {
        override fun onRTVncLogin(msgID: Int) {
            // Hops to the main thread so the Toast is created there, whatever thread the kit calls
            // back on.
            runOnUiThread {
                // A code of 0 is only logged. Any other code is shown as a long toast of its
                // digits; for example, 7 shows "7".
                if (msgID == 0) {
                    Log.d("Main", "")
                } else {
                    showToastFromCallback("" + msgID)
                }
            }
        }

        override fun onRTVncLogout(reason: Int) {
            Log.d("Main", "")
        }


    }

    private fun showToastFromCallback(txt: String) {
        Toast.makeText(this, txt, Toast.LENGTH_LONG).show()
    }

    /**
     * Declared inner because onReceive reads MSG_NET_STATUS_CHANGE, which is an instance property
     * of the activity.
     */
    inner class NetworkChangeReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val connectivityManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            var networkAvailable = false
            if (connectivityManager != null) {
                // 获取移动网络和WIFI连接状态
                val mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                val wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                // 任一网络已连接即为可用
                if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected || wifiNetworkInfo != null && wifiNetworkInfo.isConnected) {
                    networkAvailable = true
                }
            }
            // Posted on every broadcast, even when the state has not changed. If no
            // ConnectivityManager is available, it reports false.
            EventBus.getDefault().post(MessageEvent(MSG_NET_STATUS_CHANGE, networkAvailable))
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
        // The identity check (`===`) leaves alone any listener that another screen has installed
        // since; only this activity's own listener is cleared.
        if (PoleStarApplication.getInstance().eventListener === vncEventListener) PoleStarApplication.getInstance().setEventListener(null)
        FloatWindowManager.getInstance()
            .dismissWindow(this)

        networkReceiver?.let {
            unregisterReceiver(it)
        }

        // Turned off last, after the listener is detached, so events raised while it shuts down do
        // not reach this activity's toast code.
        vncKit?.let {
            it.turnOff()
        }
        vncKit= null

    }

    /**
     * Returns early while a dialog is already showing, so repeated share-success events never
     * stack windows. The preferences file is created on first use and cached on the shared
     * manager.
     */
    fun showQueueFloatWindow(pos: Int, time: Int) {
        val manager = FloatWindowManager.getInstance()
        val dialog = manager.dialog
        if (dialog != null && dialog.isShowing) {
            return
        }
        if (manager.preferences == null) {
            manager.preferences = getSharedPreferences("arctrl", Context.MODE_PRIVATE)
        }
        val isFirstOpen =
            manager.preferences.getBoolean("show_open_window_permission", true)
        Log.d("sss", "saveOpenPermissionResult isFirstOpen = $isFirstOpen")
        if (isFirstOpen) {
            if (FloatWindowManager.getInstance().checkPermission(this)) {
                FloatWindowManager.getInstance()
                    .showWindow(this, pos, time)
            } else {
                // 申请悬浮窗权限
                if (manager.checkPermission(this)) {
                    manager.serviceStarted = true
                    startService(Intent(this, FloatWindowService::class.java))
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (b.s.v.isMiuiRom()) {
                        manager.requestPermission(
                            this,
                            FloatPermissionCallbackA(manager, this)
                        )
                    } else if (b.s.v.isMeizuRom()) {
                        manager.openPermissionSettings(this)
                    } else if (b.s.v.isHuaweiRom()) {
                        manager.requestPermission(
                            this,
                            FloatPermissionCallbackB(manager, this)
                        )
                    } else if (b.s.v.is360Rom()) {
                        manager.requestPermission(
                            this,
                            FloatPermissionCallbackC(manager, this)
                        )
                    } else if (b.s.v.isOppoRom()) {
                        manager.requestPermission(
                            this,
                            FloatPermissionCallbackD(manager, this)
                        )
                    }
                } else {
                    if (b.s.v.isMeizuRom()) {
                        manager.openPermissionSettings(this)
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        manager.requestPermission(
                            this,
                            FloatPermissionCallbackE(manager, this)
                        )
                    }
                }
                // Saves pos and time on the shared manager whichever branch above ran, including
                // when no request was made.
                FloatWindowManager.getInstance().pendingCallback =
                    ConnectionStateCallback(this, pos, time)

            }
        } else {
            if (FloatWindowManager.getInstance().checkPermission(this)) {
                FloatWindowManager.getInstance()
                    .showWindow(this, pos, time)
            } else {
                // After the first-open flag is cleared, a missing permission no longer triggers a
                // request; the window is shown through the no-permission path instead.
                FloatWindowManager.getInstance()
                    .showWithoutPermission(this, pos, time)
            }
        }
    }

    /**
     * Event codes matched in handleEventBusEvent. A MessageEvent posted with any other code is
     * ignored there.
     */
    val MSG_START_SHARE_REQ = 1001
    val MSG_START_SHARE_SUC = 1002
    val MSG_STOP_SHARE = 1003
    val MSG_NET_STATUS_CHANGE = 2099    // 网络切换

    fun dismissFloatWindow() {
        FloatWindowManager.getInstance().dismissWindow(this)
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so the receiver's posts and the window calls
     * below run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEventBusEvent(event: MessageEvent) {
        when (event.code) {
            MSG_NET_STATUS_CHANGE -> {
                // The data must be a Boolean, or the cast throws. Only true turns the kit on
                // again; false does nothing.
                val netStatus = event.data as Boolean
                Log.d("sss", "MSG_NET_STATUS_CHANGE = $netStatus")
                if (netStatus) {
                    vncKit?.let {
                        it.turnOn(vncAccount, vncAccount, "")
                    }
                }
            }
            MSG_START_SHARE_REQ -> {
                Log.d("sss", "handleEventBusEvent id= " + event.code)
            }
            MSG_START_SHARE_SUC -> {
                Log.d("sss", "handleEventBusEvent id= " + event.code)
                val data = event.data
                if (data != null) {
                    // The map must hold Int values under both keys, or the casts throw. For
                    // example, {queuePosition=3, queueEstimateTime=120} calls
                    // showQueueFloatWindow(3, 120). Null data is ignored.
                    val map = data as Map<*, *>
                    val position = map["queuePosition"]
                    val estimateTime = map["queueEstimateTime"]
                    showQueueFloatWindow(position as Int, estimateTime as Int)
                    Log.d("sss", "handleEventBusEvent id= " + event.code)
                }
            }
            MSG_STOP_SHARE -> {
                dismissFloatWindow()
            }
        }
    }



    override fun onResume() {
        super.onResume()
        // Back from the remote screen, which took the kit's events over
        PoleStarApplication.getInstance().setEventListener(vncEventListener)
        // Shows the window with or without permission, then clears the flag so the next resume
        // does not show it again.
        if (pendingFloatWindow) {
            Log.d("MainActivity", "showFloatQueueView")
            val manager = FloatWindowManager.getInstance()
            if (manager.checkPermission(this)) {
                FloatWindowManager
                    .getInstance()
                    .showWindow(this@MainActivity, queuePosition, queueEstimateTime)
            } else {
                FloatWindowManager
                    .getInstance()
                    .showWithoutPermission(this@MainActivity, queuePosition, queueEstimateTime)
            }
            pendingFloatWindow = false
        }
    }

    companion object {

        /**
         * Exposed as a static method for Java callers because vncAccount is private. It returns
         * null until onCreate has reached the client-id assignment.
         */
        @JvmStatic
        fun getAccount(activity: MainActivity): String? {
            return activity.vncAccount
        }
    }

}
