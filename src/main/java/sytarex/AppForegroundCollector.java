/*
 * Receives each ScreenResumedEvent from a Kotlin flow, logs a debug line under the SytaRexHelper
 * tag and asks SytaRexHelper to pre-login. The event's contents are ignored.
 */
package sytarex;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import app.event2.ScreenResumedEvent;

import lacp.AppLogger;

/**
 * 应用回到前台时触发一键登录预登录
 */
public final class AppForegroundCollector implements FlowCollector<ScreenResumedEvent> {

    @Override
    public Object emit(ScreenResumedEvent data, Continuation<? super Unit> continuation) {
        AppLogger.logD("onAppForeground, trigger preLogin", "SytaRexHelper");
        SytaRexHelper.INSTANCE.preLogin();
        return Unit.INSTANCE;
    }

    /**
     * Holds no state, so this single shared instance serves every collection.
     */
    public static final AppForegroundCollector INSTANCE = new AppForegroundCollector();
}
