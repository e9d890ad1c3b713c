/*
 * Drives a Scarlet lifecycle from local conditions: it emits Started only when force stop is off,
 * privacy is agreed and the user ID is non-blank, and otherwise emits Stopped with close code
 * 1000. State updates, force stop and send-failure resets each launch on a main-thread coroutine
 * scope, so the flags are read and written on one thread. Every one of these paths ends in
 * checkConnectionState, which re-derives the state from the flags.
 */
package com.callelor.moment.common.wss.inner.lifecycle

import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.ShutdownReason
import com.tinder.scarlet.lifecycle.LifecycleRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lacp.AppLogger

class LocalConditionLifecycle(
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry()
) : Lifecycle by lifecycleRegistry, LocalConditionInterface {


    /**
     * 主域，主线程
     * */
    private val mainScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * 用户ID
     * */
    private var curUserId: String? = null

    /**
     * 隐私协议是否同意
     * */
    private var isPrivacyAgree: Boolean = false

    /**
     * 强制下线标志
     * */
    private var forceStop = false

    /**
     * 标记是否正在执行重连操作，避免并发触发
     * */
    private var pendingReset = false

    companion object {
        private const val TAG = "WS_Lifecycle"
    }

    /**
     * 释放资源
     * */
    fun destroy() {
        // Once the scope is cancelled, later launches in it do not run, so further updates and
        // resets are dropped.
        mainScope.cancel()
    }

    /**
     * 更新用户状态数据
     * */
    override fun updateUserState(type: UserStateType, value: Any?) {
        // Launched rather than run inline so that state changes are applied one after another on
        // the main thread.
        mainScope.launch {
            when (type) {
                UserStateType.TYPE_PRIVACY_AGREEMENT -> {
                    // A null or non-Boolean value counts as not agreed.
                    isPrivacyAgree = (value as? Boolean) == true
                    AppLogger.logI("[LocalCondition] privacyAgree=$isPrivacyAgree", TAG)
                    checkConnectionState()
                }

                UserStateType.TYPE_USER_ID -> {
                    val newUserId = value as? String
                    AppLogger.logI("[LocalCondition] userId changed: $curUserId → $newUserId", TAG)
                    // Stopped is emitted before the new ID is stored. Switching from one user to
                    // another therefore forces a disconnect first, and checkConnectionState can
                    // then start again for the new ID. An equal ID changes nothing.
                    if (newUserId != curUserId) {
                        lifecycleRegistry.onNext(
                            Lifecycle.State.Stopped.WithReason(
                                ShutdownReason(
                                    1000,
                                    "user condition disable"
                                )
                            )
                        )
                        curUserId = newUserId
                        checkConnectionState()
                    }
                }
            }
        }
    }

    /**
     * 强制下线
     * */
    override fun forceStop(isStop: Boolean) {
        mainScope.launch {
            AppLogger.logI("[LocalCondition] forceStop=$isStop", TAG)
            forceStop = isStop
            checkConnectionState()
        }
    }

    /**
     * 根据状态数据更新lifecycle状态
     * */
    private fun checkConnectionState() {
        val shouldStart =
            !forceStop && isPrivacyAgree && !curUserId.isNullOrBlank()
        // Follows the same order as the terms of shouldStart, so only the first failing condition
        // is logged. For example, forceStop true with privacy false logs "forceStop=true". It is
        // null when shouldStart is true.
        val reason = when {
            forceStop -> "forceStop=true"
            !isPrivacyAgree -> "privacyAgree=false"
            curUserId.isNullOrBlank() -> "userId is empty"
            else -> null
        }
        val stateDesc = if (shouldStart) "Started" else "Stopped (reason: $reason)"
        AppLogger.logI(
            "[LocalCondition] check: forceStop=$forceStop, privacyAgree=$isPrivacyAgree, " +
                    "userId=$curUserId → $stateDesc",
            TAG
        )

        // Emitted on every check, even when the state has not changed.
        if (shouldStart) {
            lifecycleRegistry.onNext(Lifecycle.State.Started)
        } else {
            lifecycleRegistry.onNext(
                Lifecycle.State.Stopped.WithReason(
                    ShutdownReason(
                        1000,
                        "user condition disable"
                    )
                )
            )
        }
    }

    /**
     * 触发Lifecycle[Stopped]事件，带条件隐式重连
     * 内部自动延迟 100 ms 检查本地条件，不满足则保持 Stopped；满足条件则重新 Started 建链
     * */
    fun triggerResetOnSendFailed() {
        // 如果已经在重连中，忽略重复触发
        if (pendingReset) {
            AppLogger.logI("[LocalCondition] triggerResetOnSendFailed: already pending, skip", TAG)
            return
        }
        mainScope.launch {
            // The outer check runs before the flag is set. This second check skips a launch that
            // was queued before an earlier launch set the flag.
            if (pendingReset) return@launch
            AppLogger.logI("[LocalCondition] triggerResetOnSendFailed: triggering reset", TAG)
            // Checked again and set inside the coroutine, on the main thread.
            pendingReset = true

            // 强制上报 Stopped，断开连接
            lifecycleRegistry.onNext(
                Lifecycle.State.Stopped.WithReason(
                    ShutdownReason(
                        1000,
                        "send failed, reset"
                    )
                )
            )

            // 延迟 100 ms 后再检查
            delay(100)

            // 再根据本地条件判断是否需要重新建链
            checkConnectionState()

            // Cleared only after the re-check, so a call made during the 100 ms delay is skipped,
            // while a later send failure can trigger again.
            pendingReset = false
        }
    }

    override fun combineWith(vararg others: Lifecycle): Lifecycle {
        // Delegates combining to the registry.
        return lifecycleRegistry.combineWith(*others)
    }
}
