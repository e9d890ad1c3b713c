/*
 * Runs one suspend action picked by kind, with delayMillis and an untyped target that each branch
 * casts to the type it needs. If the target does not match the kind, the cast throws
 * ClassCastException, which kind 3 catches and logs.
 */
package app.compose2

import androidx.compose.runtime.MutableState
import app.globalchat2.GlobalZenroBexSession
import app.image.MediaStoreUtils
import lacp.AppLogger
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay

/**
 * 带延迟操作的挂起 Lambda（用 kind 区分行为，共享 delayMillis + target 状态容器）：
 *  0 — delay 后调用 target(false)
 *  1 — delay 后循环向 target（produce 的 ProducerScope）send(Unit)，每次间隔 delayMillis
 *  2 — delay 后投递生成首页信号，并清空 delayJob
 *  3 — 在计时包裹下返回 (target as MediaStoreUtils) 的分页结果，失败时返回空列表
 *  其他 — delay 后把 target（MutableState<Boolean>）置为 true
 */
class TimedActionLambda(
    val kind: Int,
    val delayMillis: Long,
    val target: Any?,
) {
    /**
     * Returns Unit for kinds 0 and 2 and the default branch. Kind 1 only ends by cancellation or a
     * failed send. Kind 3 returns the page list, or an empty list on failure.
     */
    suspend fun execute(): Any? = when (kind) {
        0 -> {
            delay(delayMillis)
            @Suppress("UNCHECKED_CAST")
            (target as ((Boolean) -> Unit)).invoke(false)
            Unit
        }
        1 -> {
            delay(delayMillis)
            // Each tick waits delayMillis plus however long send suspends while the channel is
            // full, so ticks can fall behind the nominal interval.
            while (true) {
                // target 为 produce 的接收者 ProducerScope
                @Suppress("UNCHECKED_CAST")
                (target as ProducerScope<Unit>).channel.send(Unit)
                delay(delayMillis)
            }
        }
        2 -> {
            val session = target as GlobalZenroBexSession
            // The cast comes before the delay, so a wrong target fails at once instead of after
            // waiting.
            delay(delayMillis)
            session.dispatchStartGenerateHomeSignal()
            // 清空 delayJob
            session.delayJob = null
            Unit
        }
        3 -> {
            // This branch ignores delayMillis. The timing covers only the fetch, and the null
            // cursors ask for the first page of 30.
            val startTime = System.currentTimeMillis()
            try {
                val result = (target as MediaStoreUtils).getImagesPagedAfter(
                    limit = 30,
                    beforeDateAdded = null,
                    beforeId = null,
                )
                val duration = System.currentTimeMillis() - startTime
                AppLogger.logD(
                    "FenviBexViewModel: getImagesPagedAfter(30, null, null)耗时 ${duration}ms, 结果: ${result.size}张图片",
                    "FenviBexViewModel"
                )
                result
            } catch (e: Exception) {
                val duration = System.currentTimeMillis() - startTime
                AppLogger.logE(
                    "FenviBexViewModel: getImagesPagedAfter失败, 耗时 ${duration}ms",
                    "FenviBexViewModel"
                )
                AppLogger.getLogWTF(e)
                emptyList<Any>()
            }
        }
        else -> {
            // Handles every kind other than 0 to 3, for example kind 5.
            delay(delayMillis)
            @Suppress("UNCHECKED_CAST")
            (target as MutableState<Boolean>).value = true
            Unit
        }
    }
}
