package app.plugins;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * payV2 blocks until the payment finishes, so this must run off the main thread. The result map is
 * posted to uiHandler with what = 11.
 */
public final class PayRunnable implements Runnable {
    public final PayHandler handler;
    public final String orderInfo;

    @Override
    public final void run() {
        PayTask alipay = new PayTask(this.handler.registry.activity());
        Map<String, String> result = alipay.payV2(this.orderInfo, true);
        Message msg = new Message();
        msg.what = 11;
        msg.obj = result;
        this.handler.uiHandler.sendMessage(msg);
    }

    public PayRunnable(PayHandler handler, String orderInfo) {
        this.handler = handler;
        this.orderInfo = orderInfo;
    }
}
