/*
 * Stand-in for ByteDance AppLog (event reporting, A/B configuration, deep links), written for this
 * project from its callers (not the vendor's code). There is no AppLog service here: the stand-in
 * keeps what the app sets (user, header, flags), logs events to logcat when logging is enabled and
 * reporting has started, holds no device id and no A/B configuration (getters answer empty or the
 * caller's default), and answers A/B pulls and deep-link activations with failures.
 */
package com.bytedance.applog;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import com.bytedance.applog.alink.IALinkListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppLog {

    private static final String TAG = "AppLog";

    private static final Object LOCK = new Object();
    private static final CopyOnWriteArrayList<IDataObserver> OBSERVERS = new CopyOnWriteArrayList<>();

    private static InitConfig config;
    private static volatile boolean started;
    private static boolean encryptAndCompress;
    private static boolean clipboardEnabled;
    private static IALinkListener aLinkListener;

    private static long userId = -1L;
    private static String userUniqueId;
    private static Map<String, Object> headerInfo = new HashMap<>();

    /** Ids are given by the AppLog service on device registration, which never happens here. */
    private static String did = "";
    private static String ssid = "";
    private static JSONObject abConfig = new JSONObject();
    private static String abVids = "";

    private static long pullThrottleMillis;
    private static long lastPullAt = -1L;

    private AppLog() {
    }

    public static void init(Context appContext, InitConfig initConfig) {
        synchronized (LOCK) {
            config = initConfig;
        }
        if (initConfig.autoStart) {
            start();
        }
    }

    /** Reporting begins; events before this are dropped. */
    public static void start() {
        if (config == null) {
            Log.w(TAG, "start() before init()");
            return;
        }
        started = true;
    }

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void setClipboardEnabled(boolean enable) {
        clipboardEnabled = enable;
    }

    public static void addDataObserver(IDataObserver observer) {
        OBSERVERS.addIfAbsent(observer);
    }

    public static void setUserID(long id) {
        synchronized (LOCK) {
            userId = id;
        }
    }

    public static void setUserUniqueID(String id) {
        synchronized (LOCK) {
            boolean changed = userUniqueId == null ? id != null : !userUniqueId.equals(id);
            if (changed && config != null && config.clearAbCacheOnUserChange) {
                abConfig = new JSONObject();
                abVids = "";
            }
            userUniqueId = id;
        }
    }

    public static String getUserUniqueID() {
        synchronized (LOCK) {
            return userUniqueId;
        }
    }

    /** Replaces the parameters sent with every event. */
    public static void setHeaderInfo(HashMap<String, Object> custom) {
        synchronized (LOCK) {
            headerInfo = custom == null ? new HashMap<String, Object>() : new HashMap<>(custom);
        }
    }

    public static String getDid() {
        return did;
    }

    public static String getSsid() {
        return ssid;
    }

    /** The vids of the A/B configuration held. */
    public static String getAbSdkVersion() {
        synchronized (LOCK) {
            return abVids;
        }
    }

    /** The value of key in the A/B configuration held, or defaultValue when it is absent or of another type. */
    @SuppressWarnings("unchecked")
    public static <T> T getAbConfig(String key, T defaultValue) {
        Object value;
        synchronized (LOCK) {
            value = abConfig.opt(key);
        }
        if (value == null || defaultValue != null && !defaultValue.getClass().isInstance(value)) {
            return defaultValue;
        }
        return (T) value;
    }

    public static void setPullAbTestConfigsThrottleMills(long millis) {
        synchronized (LOCK) {
            pullThrottleMillis = millis;
        }
    }

    /** No A/B service answers here: a pull inside the throttle window is refused, any other times out. */
    public static void pullAbTestConfigs(int timeoutMillis, IPullAbTestConfigCallback callback) {
        long now = SystemClock.elapsedRealtime();
        long wait;
        synchronized (LOCK) {
            wait = lastPullAt < 0 ? 0 : pullThrottleMillis - (now - lastPullAt);
            if (wait <= 0) {
                lastPullAt = now;
            }
        }
        if (callback == null) {
            return;
        }
        if (wait > 0) {
            callback.onThrottle(wait);
        } else {
            callback.onTimeoutError();
        }
    }

    public static void onEventV3(String event, JSONObject params) {
        InitConfig current = config;
        if (!started || current == null) {
            return;
        }
        if (current.logEnable) {
            Map<String, Object> header;
            synchronized (LOCK) {
                header = new HashMap<>(headerInfo);
            }
            Log.d(TAG, "event " + event + " params=" + params + " user=" + userId + " header=" + header);
        }
    }

    public static void setALinkListener(IALinkListener listener) {
        synchronized (LOCK) {
            aLinkListener = listener;
        }
    }

    /** Deep-link data would come from the ALink service, which is not available here. */
    public static void activateALink(Uri uri) {
        IALinkListener listener;
        synchronized (LOCK) {
            listener = aLinkListener;
        }
        if (uri != null && listener != null) {
            listener.onALinkData(null, new IllegalStateException("ALink service not available"));
        }
    }
}
