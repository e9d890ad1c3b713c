/*
 * Stand-in for Aliyun device security (device fingerprint token), written for this project from its
 * callers (not the vendor's code). The fingerprint is collected natively and checked by Aliyun's
 * service, neither of which is available here: init finishes with CODE_NOT_AVAILABLE and the token
 * carries that code and no token. CODE_SUCCESS is the code the app waits for.
 */
package net.security.device.api;

import android.content.Context;

import java.util.Map;

public final class SecurityDevice {

    public static final int CODE_SUCCESS = 10000;
    public static final int CODE_NOT_AVAILABLE = -1;

    private static final SecurityDevice INSTANCE = new SecurityDevice();

    private int initCode = CODE_NOT_AVAILABLE;

    private SecurityDevice() {
    }

    public static SecurityDevice getInstance() {
        return INSTANCE;
    }

    public void initWithOptions(Context context, String appKey, Map<String, String> options,
            SecurityInitListener listener) {
        int code;
        synchronized (this) {
            code = initCode;
        }
        if (listener != null) {
            listener.onInitFinish(code);
        }
    }

    public synchronized SecurityToken getDeviceToken() {
        return new SecurityToken(initCode, null);
    }
}
