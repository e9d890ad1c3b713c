package app.selvirex;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.material.internal.alqn_2;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.callelor.moment.common.BaseApplication;
import com.callelor.moment.common.utils.helper.ConfigHelper;

import ErrorReporting.StringFormatter;

import java.util.UUID;

import ko.AppLifecycleListener;

import lacp.BuildFlags;

/**
 * 推送SDK初始化模块
 * 
 * 负责个推SDK的初始化和Tag设置
 */
public final class PushInitializer implements AppLifecycleListener {

    /**
     * 单例实例
     */
    public static final PushInitializer INSTANCE = new PushInitializer();

    /**
     * 初始化个推 SDK
     *
     * Debug 环境下额外设置 sandbox Tag
     */
    public static void updatePushTags() {
        // The full initialize runs only from the consent paths; initialize() below just calls
        // preInit.
        PushManager.getInstance().initialize(
            BaseApplication.Companion.getInstance()
        );
        // Debug builds add a sandbox tag after initialization.
        if (BuildFlags.INSTANCE.isDebug()) {
            Tag sandboxTag = new Tag();
            sandboxTag.setName("sandbox");

            // A new random UUID string is passed on every call.
            PushManager.getInstance().setTag(
                BaseApplication.Companion.getInstance(),
                new Tag[] { sandboxTag },
                UUID.randomUUID().toString()
            );
        }
    }

    @Override
    public void onPrivacyAgreed() {
        // Consent reaches updatePushTags here and through onPrivacyPolicyChecked, so it may run
        // more than once.
        updatePushTags();
    }

    @Override
    public void onPrivacyPolicyChecked(boolean isPrivacyAgreed) {
        // Requires both the callback flag and the stored consent before initializing.
        if (isPrivacyAgreed && ConfigHelper.INSTANCE.isPrivacyAgreement()) {
            updatePushTags();
        }
    }

    @Override
    public void onNeedRequestPermission(boolean isPrivacyAgreed, boolean isFirstLaunch) {
    }

    @Override
    public void onPrivacyRejected() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        StringFormatter.trackActivityCreated(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        StringFormatter.trackActivityDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        StringFormatter.trackActivityPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        StringFormatter.trackActivityResumed(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        StringFormatter.trackActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        StringFormatter.trackActivityStarted(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        StringFormatter.trackActivityStopped(activity);
    }

    @Override
    public void initialize() {
        PushManager pushManager = PushManager.getInstance();
        // preInit runs regardless of consent; the full initialize waits for updatePushTags.
        pushManager.preInit(BaseApplication.Companion.getInstance());
        if (BuildFlags.INSTANCE.isDebug()) {
        // Debug builds only; the logger is attached after preInit.
        alqn_2 logger = new alqn_2(16);
        PushManager.getInstance().setDebugLogger(
            BaseApplication.Companion.getInstance(), 
            logger
        );

    }
    }
}
