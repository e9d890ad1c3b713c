/*
 * Keeps the saved progress of markNotificationsAsRead, with arg0 and arg1 holding argument values
 * between suspensions. On resume it saves the result, sets the top bit of state and calls the
 * owner's method again.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.notification2

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * 状态机协程类
 *
 * 负责 markNotificationsAsRead 方法的异步执行流程和状态管理
 */
class StateContinuation(
    val owner: MarkNotificationsAsReadUseCase,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {

    /** 当前协程状态索引，用于标识挂起点位置 */
    var state = 0

    /** 第一个参数值槽位 */
    var arg0: Any? = null

    /** 第二个参数值槽位 */
    var arg1: Any? = null

    /** 协程恢复时传入的结果 */
    var result: Result<Any?> = Result.success(null)

    /**
     * 状态恢复入口
     *
     * 在协程挂起点恢复时被框架调用，驱动协程继续执行
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Only the sign bit is added, so the index stays in the low bits, for example 2 becomes
        // -2147483646.
        state = state or Int.MIN_VALUE
        // Null goes in as the first argument and this object as the continuation.
        return owner.markNotificationsAsRead(null, this)
    }
}
