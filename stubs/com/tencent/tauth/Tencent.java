/*
 * Stand-in for the Tencent QQ connect SDK, written for this project from its callers (not the
 * vendor's code). Whether QQ is installed is checked with the PackageManager; sharing needs the
 * vendor's protocol with the QQ app, which is not available here, so every share answers the
 * listener's onError with ERROR_NOT_AVAILABLE.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class Tencent {

    public static final int ERROR_NOT_AVAILABLE = -6;

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;
    private final String fileProviderAuthority;
    private Context context;

    private Tencent(String appId, Context context, String fileProviderAuthority) {
        this.appId = appId;
        this.context = context;
        this.fileProviderAuthority = fileProviderAuthority;
    }

    /** Null when there is no app id to work with. */
    public static Tencent createInstance(String appId, Context context, String fileProviderAuthority) {
        if (appId == null || appId.isEmpty() || context == null) {
            return null;
        }
        return new Tencent(appId, context.getApplicationContext(), fileProviderAuthority);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        fail(listener, "shareToQQ");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        fail(listener, "shareToQzone");
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        fail(listener, "publishToQzone");
    }

    /** No request was ever sent to QQ, so no result belongs to this SDK. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public synchronized void releaseResource() {
        context = null;
    }

    private void fail(IUiListener listener, String action) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ SDK not available",
                    action + " for app " + appId + " (" + fileProviderAuthority + ")"));
        }
    }
}
