/*
 * Keeps the saved progress of markAllNotificationsAsRead as a continuation object. When resumed,
 * it stores the incoming result, sets the top bit of state and calls the owner's method again with
 * itself. The file-wide suppression lets it extend the internal ContinuationImpl class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.notification2

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * 状态机协程类
 *
 * 负责 markAllNotificationsAsRead 方法的异步执行流程和状态管理
 */
class MarkAllContinuation(
    val owner: MarkNotificationsAsReadUseCase,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {

    /** 当前协程状态索引，用于标识挂起点位置 */
    var state = 0

    /** 协程恢复时传入的结果 */
    var result: Result<Any?> = Result.success(null)

    /** 跨挂起点保存的值槽位 */
    var suspended: Any? = null

    /**
     * 状态恢复入口
     *
     * 在协程挂起点恢复时被框架调用，驱动协程继续执行
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // OR with Int.MIN_VALUE sets only the sign bit and keeps the low 31 bits, so state 1
        // becomes -2147483647.
        state = state or Int.MIN_VALUE
        // Whatever the owner returns goes straight back to the code that resumed this
        // continuation.
        return owner.markAllNotificationsAsRead(this)
    }
}
