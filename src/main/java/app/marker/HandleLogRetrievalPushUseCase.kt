/*
 * Turns a log-retrieval push into one awaited log upload, dropping duplicate task IDs and running
 * uploads one at a time. handle rejects blank task IDs and records each accepted ID in a
 * concurrent set. It then takes a single mutex, derives an upload window and calls the uploader.
 * computeUploadWindow turns second or millisecond timestamps into milliseconds, caps the end at
 * now and counts calendar days. It falls back to now and a default day count on missing or
 * reversed input.
 */
package app.marker

import com.callelor.moment.common.bean.push.LogRetrievalParams
import com.callelor.moment.common.bean.push.PushMessageData
import com.callelor.moment.common.tasks.logan.LogUploader
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import lacp.AppLogger
import java.util.Calendar
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * 日志拉取推送处理器。
 *
 * 把 server 下发的日志拉取推送转换成 Logan 上传调用。
 *
 * 防重策略：
 * - taskId 级别防重（uploadingTaskIds）：同一 taskId 在上传中收到第二条 push 直接丢弃，
 *   不等待也不触发后续上传；任务完成后自动移出集合，同一 taskId 可再次执行。
 * - 全局互斥锁（mutex）：同一时刻只允许一个 Logan 上传链路执行。
 *
 * 时间范围：
 * - start_ts / end_ts 兼容秒级与毫秒级时间戳，只用于决定拉取日期范围（按整天对齐）。
 * - daysCount 最多 7 天；date 使用 end_ts 与当前时刻取较小值。
 * - 时间参数缺失或无效时，使用当前时刻并上传默认天数。
 */
class HandleLogRetrievalPushUseCase(
    private val logUploader: LogUploader = LogUploader,
    private val currentTimeMillis: () -> Long = CurrentTimeMillisFunction,
) {
    /**
     * add returns false for an ID already present, which is the duplicate check; an ID stays here
     * while waiting for the mutex too, so queued duplicates are also dropped.
     */
    private val uploadingTaskIds = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())
    /**
     * Held for the whole upload, so a second distinct task suspends here instead of uploading in
     * parallel.
     */
    private val mutex = Mutex()

    suspend fun handle(message: PushMessageData) {
        val taskId = message.logRetrievalTaskId
        if (taskId.isNullOrBlank()) {
            AppLogger.logW("Log retrieval ignored: missing task_id", TAG)
            return
        }
        // taskId 级别防重：上传中直接丢弃，不等待；finally 确保任务完成后移出集合，同一 taskId 可再次执行
        if (!uploadingTaskIds.add(taskId)) {
            AppLogger.logI("Log retrieval ignored: task is already handling, task_id: $taskId", TAG)
            return
        }
        // finally removes the ID even on failure or coroutine cancellation; otherwise that task ID
        // could never be handled again.
        try {
            mutex.withLock {
                val uploadWindow = computeUploadWindow(message.logRetrievalParams)
                AppLogger.logI(
                    "Log retrieval received, task_id: $taskId, " +
                        "upload date: ${uploadWindow.date}, days: ${uploadWindow.daysCount}",
                    TAG
                )
                // Suspends until the uploader reports a result, keeping the mutex held throughout.
                val uploadOk = logUploader.uploadLogAndAwaitResult(
                    timestamp = uploadWindow.date,
                    dayCount = uploadWindow.daysCount,
                    taskId = taskId,
                )
                if (uploadOk) {
                    AppLogger.logI("Log retrieval upload success, task_id: $taskId", TAG)
                } else {
                    AppLogger.logE("Log retrieval upload failed, task_id: $taskId", TAG)
                }
            }
        } finally {
            uploadingTaskIds.remove(taskId)
        }
    }

    /**
     * For example, start 1700000000 is below the threshold, so it is read as seconds and becomes
     * 1700000000000 milliseconds.
     */
    private fun computeUploadWindow(params: LogRetrievalParams?): LogRetrievalUploadWindow {
        // 秒级时间戳换算为毫秒；非正数视为缺失
        val startMillis = params?.startTs?.takeIf { it > 0L }
            ?.let { if (it < MILLIS_TIMESTAMP_THRESHOLD) it * 1000 else it }
        val endMillis = params?.endTs?.takeIf { it > 0L }
            ?.let { if (it < MILLIS_TIMESTAMP_THRESHOLD) it * 1000 else it }
        // A missing or non-positive timestamp on either side gives now with DEFAULT_UPLOAD_DAYS.
        if (startMillis == null || endMillis == null) {
            return LogRetrievalUploadWindow(
                date = currentTimeMillis(),
                daysCount = DEFAULT_UPLOAD_DAYS,
            )
        }

        // A future end is clamped to now; this clamped value becomes the window date.
        val beforeTime = minOf(endMillis, currentTimeMillis())
        // A start after the clamped end, such as a future start, is treated as invalid.
        if (startMillis > beforeTime) {
            AppLogger.logW(
                "Log retrieval ignored invalid time range, start_ts: ${params?.startTs}, " +
                    "end_ts: ${params?.endTs}",
                TAG
            )
            return LogRetrievalUploadWindow(
                date = currentTimeMillis(),
                daysCount = DEFAULT_UPLOAD_DAYS,
            )
        }

        val cal = Calendar.getInstance().apply { timeInMillis = startMillis }
        val endCal = Calendar.getInstance().apply { timeInMillis = beforeTime }

        // date = min(end_ts, 当前时刻)，按整天从 start_ts 累加天数以覆盖整个时间范围，上限 7 天
        var daysCount = 1
        // Both copies are truncated to local midnight in the default time zone, so the loop counts
        // calendar days rather than 24-hour spans.
        val endCal0 = endCal.clone() as Calendar
        endCal0.set(Calendar.HOUR_OF_DAY, 0)
        endCal0.set(Calendar.MINUTE, 0)
        endCal0.set(Calendar.SECOND, 0)
        endCal0.set(Calendar.MILLISECOND, 0)
        val cal0 = cal.clone() as Calendar
        cal0.set(Calendar.HOUR_OF_DAY, 0)
        cal0.set(Calendar.MINUTE, 0)
        cal0.set(Calendar.SECOND, 0)
        cal0.set(Calendar.MILLISECOND, 0)
        // For example, start at 23:00 on day 1 and end at 01:00 on day 3 means two iterations and
        // daysCount 3; longer ranges stop at MAX_UPLOAD_DAYS.
        while (cal0.before(endCal0) && daysCount < MAX_UPLOAD_DAYS) {
            cal0.add(Calendar.DAY_OF_YEAR, 1)
            daysCount++
        }
        return LogRetrievalUploadWindow(
            date = beforeTime,
            daysCount = daysCount,
        )
    }

    companion object {
        private const val DEFAULT_UPLOAD_DAYS = 3
        private const val MAX_UPLOAD_DAYS = 7
        // 小于该值的时间戳视为秒级
        private const val MILLIS_TIMESTAMP_THRESHOLD = 100_000_000_000L
        private const val TAG = "HandleLogRetrievalPushUseCase"
    }
}
