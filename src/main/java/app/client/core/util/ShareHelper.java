/*
 * The single INSTANCE keeps key values in one map filled by init; the getters return only the
 * fixed names under which entries are stored and looked up.
 */
package app.client.core.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the share platforms' keys (WeChat, QQ, Umeng) under the names its getters give.
 */
public final class ShareHelper {
    public static final ShareHelper INSTANCE = new ShareHelper();
    public final Map<String, String> keys = new HashMap<>();

    public String getWeixinIdName() {
        return "weixin_id";
    }

    public String getWeixinSecretName() {
        return "weixin_secret";
    }

    public String getQqIdName() {
        return "qq_id";
    }

    public String getQqKeyName() {
        return "qq_key";
    }

    public String getUmengKeyName() {
        return "ument_key";
    }

    /**
     * putAll adds to the existing entries, so a second init overwrites matching names and keeps
     * the rest.
     */
    public void init(Context context, HashMap<String, String> shareKeys) {
        keys.putAll(shareKeys);
    }
}
