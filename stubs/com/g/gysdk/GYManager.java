/*
 * Stand-in for GeYan (Getui) one-tap login, written for this project from its callers (not the
 * vendor's code). One-tap login needs the carrier's gateway through the vendor's service, which is
 * not available here: init, pre-login and login all answer onFailed with CODE_NOT_AVAILABLE, and no
 * pre-login result is ever valid, so the app falls back to its other login ways.
 */
package com.g.gysdk;

import android.content.Context;

public final class GYManager {

    public static final int CODE_NOT_AVAILABLE = -1;

    private static final GYManager INSTANCE = new GYManager();
    private static final String NOT_AVAILABLE = "one-tap login service not available";

    private Context context;
    private final GyPreloginResult preLoginResult = new GyPreloginResult(false, "", "", "");

    private GYManager() {
    }

    public static GYManager getInstance() {
        return INSTANCE;
    }

    public synchronized void preInit(Context context) {
        this.context = context.getApplicationContext();
    }

    public void init(GyConfig config) {
        synchronized (this) {
            context = config.context;
        }
        if (config.callBack != null) {
            config.callBack.onFailed(failure());
        }
    }

    public void ePreLogin(int timeoutMillis, GyCallBack callBack) {
        if (callBack != null) {
            callBack.onFailed(failure());
        }
    }

    public synchronized boolean isPreLoginResultValid() {
        return preLoginResult.isValid();
    }

    public synchronized GyPreloginResult getPreLoginResult() {
        return preLoginResult;
    }

    public void eAccountLogin(EloginActivityParam param, int timeoutMillis, GyCallBack callBack) {
        if (callBack != null) {
            callBack.onFailed(failure());
        }
    }

    private static GYResponse failure() {
        return new GYResponse(false, CODE_NOT_AVAILABLE, NOT_AVAILABLE, null, null);
    }
}
