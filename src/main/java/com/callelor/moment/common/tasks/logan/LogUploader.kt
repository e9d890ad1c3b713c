/*
 * Collects Logan log files for a range of recent days, uploads each day's file to OSS, then
 * reports the uploaded object keys to a server endpoint. A persisted set of pending day records
 * lets interrupted uploads be retried later. Every upload entry point flushes Logan, picks dates
 * with calculateDateRange, records them as pending, sends files through uploadLogDatesToOss and
 * then calls reportUploadedLogFiles, which clears the pending records only when the server accepts
 * the report. Work is queued on one low-priority daemon thread, so uploads run one after another,
 * and each blocks that thread with runBlocking. prepareRecentLogsForUpload and
 * reportPreparedLogUpload split the same flow in two, so the ids can be supplied after the OSS
 * step.
 */
package com.callelor.moment.common.tasks.logan

import android.util.Log
import com.dianping.logan.Logan
import com.dianping.logan.LoganConfig
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.utils.DeviceIdUtil
import com.callelor.moment.common.utils.helper.ConfigHelper
import app.config.ConfigManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import lacp.AppLogger
import app.oss.upload.OssFileUploadUseCase
import app.oss.upload.OssFileUploadUseCase2
import json.JsonUtils
import kqus.StoragePathUtils
import kqus.StringItem
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors
import kotlin.coroutines.resume
import kotlin.io.readBytes
import kotlin.text.Charsets

object LogUploader {

    /**
     * 本地日志保留天数。
     */
    const val LOCAL_LOG_RETENTION_DAYS = 7

    /**
     * Persisted store for the pending records; loadPendingDates and savePendingDates are its only
     * readers and writers here, and each change rewrites the whole value.
     */
    private val pendingDatesCache = StringItem(KEY_PENDING_DATES, "")

    private var loganStoragePath: String? = null
    private var loganCachePath: String? = null

    private const val AES_KEY = "YOUR_AES_KEY_16B"
    private const val AES_IV = "YOUR_AES_IV__16B"
    /**
     * These are retry counts, not attempt counts: the loops run from 0 through the value, so 3
     * means up to 4 tries with waits of 1 s, 2 s and 3 s between them.
     */
    private const val MAX_OSS_UPLOAD_RETRIES = 3
    private const val MAX_LOG_UPLOAD_REPORT_RETRIES = 3
    private const val APP_ID = "1"


    private const val KEY_PENDING_DATES = "logan_pending_upload_dates"

    /** 上报时附带的额外请求头 */
    private var uploadHeaderProvider: (() -> Map<String, String?>)? = null

    /**
     * 设置接口上报时附带的额外请求头。
     * 在 [uploadLogInternal] 中会调用 provider 获取 map 并写入 logan 的日志头。
     */
    fun setUploadHeaderProvider(provider: (() -> Map<String, String?>)? = null) {
        uploadHeaderProvider = provider
    }

    /**
     * Merges records into the stored set. Blank ids become null, so a blank id and a missing id
     * give the same record and it is not stored twice; re-adding an equal record leaves the set
     * size unchanged.
     */
    private fun addPendingDates(dateList: List<String>, taskId: String? = null, feedbackId: String? = null) {
        val normalizedTaskId = taskId?.takeIf { it.isNotBlank() }
        val normalizedFeedbackId = feedbackId?.takeIf { it.isNotBlank() }
        val currentSet = loadPendingDates().toMutableSet()
        dateList.forEach { date ->
            currentSet.add(PendingLogUploadRecord(date, normalizedTaskId, normalizedFeedbackId))
        }
        savePendingDates(currentSet)
        Log.d(
            "LogWrapper",
            "Added pending dates: $dateList, " +
                "task_id: ${taskId ?: "null"}, feedback_id: ${feedbackId ?: "null"}, total pending: ${currentSet.size}"
        )
    }

    /**
     * Drops every record for the date whatever its ids, and writes back only when something was
     * removed.
     */
    private fun removePendingDate(date: String) {
        val currentSet = loadPendingDates().toMutableSet()
        val removed = currentSet.removeAll { it.date == date }
        if (removed) {
            savePendingDates(currentSet)
            Log.d("LogWrapper", "Removed pending date: $date, remaining: ${currentSet.size}")
        }
    }

    /**
     * Unlike removePendingDate, this removes only the record whose date and normalized ids match,
     * so records for the same date under other ids stay pending.
     */
    private fun removePendingRecord(date: String, taskId: String?, feedbackId: String?) {
        val normalizedTaskId = taskId?.takeIf { it.isNotBlank() }
        val normalizedFeedbackId = feedbackId?.takeIf { it.isNotBlank() }
        val currentSet = loadPendingDates().toMutableSet()
        val removed = currentSet.remove(PendingLogUploadRecord(date, normalizedTaskId, normalizedFeedbackId))
        if (removed) {
            savePendingDates(currentSet)
            Log.d(
                "LogWrapper",
                "Removed pending record: date=$date, task_id: ${normalizedTaskId ?: "null"}, " +
                    "feedback_id: ${normalizedFeedbackId ?: "null"}, remaining: ${currentSet.size}"
            )
        }
    }

    /**
     * Returns an empty set when the stored value is empty or blank, and JSON entries with a blank
     * date are dropped. In the comma form, " a, ,b " gives records for a and b with null ids.
     */
    internal fun loadPendingDates(): Set<PendingLogUploadRecord> {
        val raw = pendingDatesCache.getValue().trim()
        if (raw.isEmpty()) return emptySet()

        // A value starting with "[" is read as a JSON list of PendingLogUploadRecord. Anything else
        // is read as comma-separated dates with no ids. The next save always writes JSON.
        if (raw.startsWith("[")) {
            return JsonUtils.jsonToList(raw, PendingLogUploadRecord::class.java)
                ?.filter { it.date.isNotBlank() }
                ?.toSet()
                ?: emptySet()
        }

        return raw.split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .map { PendingLogUploadRecord(it) }
            .toSet()
    }

    private fun savePendingDates(pendingSet: Set<PendingLogUploadRecord>) {
        // If serialization returns null, the store is set to an empty string, which
        // loadPendingDates reads as no pending records.
        val dateStr = JsonUtils.toJson(pendingSet.toList())
        pendingDatesCache.setValue(dateStr ?: "")
    }

    private fun createUploadExecutor() =
        Executors.newSingleThreadExecutor { runnable -> newUploadThread(runnable) }
    /**
     * Created on first use. Because there is a single thread, every queued upload waits for the
     * previous one, including its retry delays.
     */
    private val uploadExecutor by lazy {
        createUploadExecutor()
    }

    internal fun getUploadExecutor() = uploadExecutor

    /**
     * The thread is a daemon, so a pending upload does not keep the process alive, and it runs at
     * minimum priority.
     */
    private fun newUploadThread(runnable: Runnable): Thread {
        return Thread(runnable, "LogUploadThread").apply {
            isDaemon = true
            priority = Thread.MIN_PRIORITY
        }
    }

    /**
     * Runs the upload on the upload thread and suspends until its callback fires. Nothing is
     * registered for cancellation, so cancelling the caller does not stop queued or running work.
     */
    private suspend fun awaitUploadLog(timestamp: Long, dayCount: Int, taskId: String?): Boolean {
        return suspendCancellableCoroutine { continuation ->
            getUploadExecutor().execute {
                uploadLogInternal(timestamp, dayCount, taskId) { success ->
                    continuation.resume(success)
                }
            }
        }
    }

    @JvmStatic
    fun runUploadLog(dayCount: Int, timestamp: Long) {
        uploadLogInternal(timestamp, dayCount, null, null)
    }

    /**
     * With no callback, every date in the range is recorded and tried even if its folder is
     * missing, and uploadLogDatesToOss then skips it. Any throwable is caught, so a callback still
     * receives false.
     */
    private fun uploadLogInternal(
        timestamp: Long,
        dayCount: Int,
        taskId: String? = null,
        onResult: ((Boolean) -> Unit)? = null
    ) {
        try {
            writeUploadHeaderLog()
            // 刷新 logan 缓冲，稍等写入完成
            Logan.f()
            Thread.sleep(100)
            // With a callback, only dates whose folder exists are kept. For example, dayCount 3
            // with folders only for today and the day before yesterday leaves two dates; without a
            // callback all three stay.
            val dateList = calculateDateRange(dayCount, timestamp).filter { date ->
                onResult == null || logFileExists(date)
            }
            Log.d("LogWrapper", "Uploading logs for dates: ${dateList.joinToString(", ")}")
            // Recorded before uploading, so a failure or crash leaves the dates for
            // recoverPendingUploads; the feedback id is always null on this path.
            addPendingDates(dateList, taskId, null)
            if (dateList.isEmpty()) {
                onResult?.invoke(false)
                return
            }

            // Holds this thread through all OSS and report retries. The result is true only if at
            // least one file reached OSS and the server accepted the report.
            val success = runBlocking {
                val uploadedLogs = uploadLogDatesToOss(dateList)
                reportUploadedLogFiles(uploadedLogs, taskId)
            }
            onResult?.invoke(success)
        } catch (e: Throwable) {
            Log.e("LogWrapper", "Failed to upload logs", e)
            onResult?.invoke(false)
            e.printStackTrace()
        }
    }

    /**
     * Provider output is merged first and appId and platform are set afterwards, so the fixed
     * values replace any same keys from the provider. A throwing provider is logged, and the map
     * goes on with just the fixed keys into the AppLogger line.
     */
    private fun writeUploadHeaderLog() {
        val map: MutableMap<String, String?> = mutableMapOf()
        if (uploadHeaderProvider != null) {
            try {
                map.putAll(uploadHeaderProvider!!.invoke())
            } catch (e: Exception) {
                AppLogger.getLogWTF(e)
            }
        }
        map["appId"] = "1"
        map["platform"] = "1"
        AppLogger.getLogWTF("header map : $map")
    }

    /**
     * Takes a set such as the one loadPendingDates returns, and handles each record on the calling
     * thread, blocking it for that record's uploads. A date that does not parse makes parse throw;
     * this is logged and the record stays stored.
     */
    fun recoverPendingUploads(pendingDates: Set<PendingLogUploadRecord>) {
        pendingDates.forEach { pendingDate ->
            try {
                if (SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(pendingDate.date) != null) {
                    recoverSingleDate(pendingDate)
                }
            } catch (e: Exception) {
                Log.e("LogWrapper", "Failed to recover upload for date: ${pendingDate.date}", e)
            }
        }
    }

    /**
     * A missing folder drops every record for that date, since there is nothing left to send.
     * After a successful report, reportUploadedLogFiles clears the record; on failure it stays for
     * the next recovery run.
     */
    private fun recoverSingleDate(pendingDate: PendingLogUploadRecord) {
        try {
            val normalizedDate = pendingDate.date
            Log.d("LogWrapper", "Uploading single date: $normalizedDate")
            val folderTime = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .parse(normalizedDate)
                ?.time ?: run {
                    Log.e("LogWrapper", "Failed to parse date: $normalizedDate")
                    removePendingDate(normalizedDate)
                    return
                }
            // The folder name is the epoch milliseconds of the date's local midnight, the same
            // naming logFileExists and uploadLogDatesToOss use to find the file.
            val folderPath = File(StoragePathUtils.getStoragePath("logan_v1", false), folderTime.toString())
            if (!folderPath.exists()) {
                Log.w("LogWrapper", "Log file does not exist for date $normalizedDate: ${folderPath.absolutePath}")
                removePendingDate(normalizedDate)
                return
            }

            Log.d("LogWrapper", "Log file exists for date $normalizedDate: ${folderPath.absolutePath}")
            val uploaded = runBlocking {
                val uploadedLogs = uploadLogDatesToOss(listOf(normalizedDate))
                reportUploadedLogFiles(uploadedLogs, pendingDate.taskId, pendingDate.feedbackId)
            }
            if (!uploaded) {
                Log.e("LogWrapper", "Failed to recover upload for date: $normalizedDate")
            }
        } catch (e: Exception) {
            Log.e("LogWrapper", "Failed to upload single date: ${pendingDate.date}", e)
        }
    }

    /**
     * The defaults cover the timestamp's day and the two days before it. Returns false when no
     * files exist, every OSS upload fails or the report is rejected.
     */
    suspend fun uploadLogAndAwaitResult(
        timestamp: Long = System.currentTimeMillis(),
        dayCount: Int = 3,
        taskId: String? = null
    ): Boolean {
        return awaitUploadLog(timestamp, dayCount, taskId)
    }

    /**
     * Fire-and-forget: nothing reports the outcome, and a failed upload leaves its dates in the
     * pending set.
     */
    fun uploadLog(timestamp: Long = System.currentTimeMillis(), dayCount: Int = 3) {
        getUploadExecutor().execute {
            runUploadLog(dayCount, timestamp)
        }
    }

    /**
     * Fire-and-forget upload of today's and yesterday's logs.
     */
    fun uploadYesterdayAndTodayLogs() {
        uploadLog(dayCount = 2)
    }

    /**
     * 在上传线程中执行最近 [dayCount] 天日志的上传。
     * Uploads to OSS only; [reportPreparedLogUpload] reports the files with their ids. Any failure
     * gives an empty result.
     */
    suspend fun prepareRecentLogsForUpload(
        timestamp: Long = System.currentTimeMillis(),
        dayCount: Int = 3
    ): PreparedLogUploadResult {
        // Only dates with an existing folder are recorded, and they carry no ids. The continuation
        // always resumes, with an empty list after any throwable.
        return suspendCancellableCoroutine { continuation ->
            getUploadExecutor().execute {
                val files = try {
                    writeUploadHeaderLog()
                    Logan.f()
                    Thread.sleep(100)
                    val dateList = calculateDateRange(dayCount, timestamp).filter { logFileExists(it) }
                    addPendingDates(dateList)
                    runBlocking { uploadLogDatesToOss(dateList) }
                } catch (_: Throwable) {
                    emptyList()
                }
                continuation.resume(PreparedLogUploadResult(files))
            }
        }
    }

    /**
     * 只上报接口。
     */
    suspend fun reportPreparedLogUpload(
        prepared: PreparedLogUploadResult,
        taskId: String? = null,
        feedbackId: String? = null
    ): Boolean {
        // When prepared.files is empty, this returns false without sending a request.
        return reportUploadedLogFiles(prepared.files, taskId, feedbackId)
    }

    /**
     * Dates whose folder is missing, whose parse fails or whose OSS upload still fails after
     * retries are skipped, so the result can be shorter than dateList or empty. Each file gets a
     * fresh object name, so uploading the same date again creates a new object.
     */
    private suspend fun uploadLogDatesToOss(dateList: List<String>): List<LogUploadFile> {
        val uploadedLogs = mutableListOf<LogUploadFile>()

        for (date in dateList) {
            val folderTime = runCatching {
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date)?.time
            }.getOrNull()

            val folderPath = folderTime?.let { File(StoragePathUtils.getStoragePath("logan_v1", false), it.toString()) }
            if (folderPath == null || !folderPath.exists()) {
                Log.e("LogWrapper", "Log file does not exist for date $date")
                continue
            }

            // Seconds since the epoch at local midnight; a failed parse also ends up at zero here
            // and is rejected below.
            val logDate = runCatching {
                (SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date)?.time ?: 0L) / 1000L
            }.getOrDefault(0L)

            if (logDate <= 0L) {
                Log.e("LogWrapper", "Invalid log date: $date")
                continue
            }

            val objectName = buildLogObjectName(logDate)
            val uploadResult = uploadLogFileToOss(folderPath, objectName, date)
            if (uploadResult !is OssFileUploadUseCase.UseCaseResult.Success) {
                Log.e(
                    "LogWrapper",
                    "Failed to upload log file to OSS, date: $date, error: ${(uploadResult as OssFileUploadUseCase.UseCaseResult.Failed).message}"
                )
                continue
            }

            Log.i(
                "LogWrapper",
                "Log file uploaded to OSS, date: $date, objectKey: ${uploadResult.data.objectKey}"
            )
            // fileSize is the byte length of the uploaded file, sent as a string.
            uploadedLogs.add(
                LogUploadFile(
                    fileId = uploadResult.data.objectKey,
                    logDate = logDate,
                    fileSize = folderPath.length().toString()
                )
            )
        }

        return uploadedLogs
    }

    /**
     * Dates are rebuilt from logDate, which maps back to the same yyyy-MM-dd string in the same
     * time zone, so they match the stored pending records.
     */
    private suspend fun reportUploadedLogFiles(
        uploadedLogs: List<LogUploadFile>,
        taskId: String?,
        feedbackId: String? = null
    ): Boolean {
        if (uploadedLogs.isEmpty()) {
            Log.e("LogWrapper", "No log files uploaded to OSS")
            return false
        }

        val dateList = uploadedLogs.map {
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(it.logDate * 1000))
        }
        // When any id is present, the dates are saved again under those ids, so a failed report
        // keeps them for recovery with their ids.
        if (!taskId.isNullOrBlank() || !feedbackId.isNullOrBlank()) {
            addPendingDates(dateList, taskId, feedbackId)
        }

        val requestBody = LogUploadRequest(
            taskId = taskId?.takeIf { it.isNotBlank() },
            feedbackId = feedbackId?.takeIf { it.isNotBlank() },
            platform = 1,
            appVersion = ConfigHelper.getAppVersionName(),
            deviceId = DeviceIdUtil.getDeviceId(),
            files = uploadedLogs
        )
        val response = reportUploadRequest(requestBody, taskId, feedbackId)
        if (response == null) {
            return false
        }

        if (!response.isSuccess()) {
            Log.e(
                "LogWrapper",
                "Failed to report uploaded logs, task_id: ${taskId ?: "null"}, feedback_id: ${feedbackId ?: "null"}, " +
                    "code: ${response.code}, msg: ${response.msg}"
            )
            return false
        }

        Log.i(
            "LogWrapper",
            "Log upload reported successfully, task_id: ${taskId ?: "null"}, feedback_id: ${feedbackId ?: "null"}, " +
                "upload_ids: ${response.data?.uploadIds}"
        )
        // Clears both the id-bearing record and any id-less record for the date, such as the one
        // prepareRecentLogsForUpload stores, so a later recovery does not send the same date
        // again.
        dateList.forEach { date ->
            removePendingRecord(date, taskId, feedbackId)
            if (!taskId.isNullOrBlank() || !feedbackId.isNullOrBlank()) {
                removePendingRecord(date, null, null)
            }
        }
        return true
    }

    /**
     * Returns the first successful response, or the last response once retries run out even if it
     * is unsuccessful; it returns null only when the final try throws. For example, fail, fail,
     * then success waits 1 s and then 2 s and returns the third response.
     */
    private suspend fun reportUploadRequest(
        requestBody: LogUploadRequest,
        taskId: String?,
        feedbackId: String?
    ): BaseResponse<LogUploadResponse>? {
        for (attempt in 0..MAX_LOG_UPLOAD_REPORT_RETRIES) {
            try {
                val response = LogUploadApi.create().uploadLogs(requestBody)
                if (response.isSuccess() || attempt >= MAX_LOG_UPLOAD_REPORT_RETRIES) {
                    return response
                }

                val delayMs = (attempt + 1) * 1_000L
                Log.w(
                    "LogWrapper",
                    "Log upload report server failed, retry after ${delayMs}ms, task_id: ${taskId ?: "null"}, " +
                        "feedback_id: ${feedbackId ?: "null"}, retry: ${attempt + 1}/$MAX_LOG_UPLOAD_REPORT_RETRIES, " +
                        "code: ${response.code}, msg: ${response.msg}"
                )
                delay(delayMs)
            } catch (e: Exception) {
                if (attempt >= MAX_LOG_UPLOAD_REPORT_RETRIES) {
                    Log.e(
                        "LogWrapper",
                        "Failed to report uploaded logs after retries, task_id: ${taskId ?: "null"}, " +
                            "feedback_id: ${feedbackId ?: "null"}, error: ${e.message}",
                        e
                    )
                    return null
                }

                val delayMs = (attempt + 1) * 1_000L
                Log.w(
                    "LogWrapper",
                    "Log upload report failed, retry after ${delayMs}ms, task_id: ${taskId ?: "null"}, " +
                        "feedback_id: ${feedbackId ?: "null"}, retry: ${attempt + 1}/$MAX_LOG_UPLOAD_REPORT_RETRIES, " +
                        "error: ${e.message}"
                )
                delay(delayMs)
            }
        }

        return null
    }

    /**
     * Returns false instead of throwing when the date does not parse.
     */
    private fun logFileExists(date: String): Boolean {
        return try {
            val folderTime = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .parse(date)
                ?.time ?: return false
            File(StoragePathUtils.getStoragePath("logan_v1", false), folderTime.toString()).exists()
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Dates run backwards from the timestamp's day, newest first; days 3 gives that day and the
     * two before it. The first date is added before the loop, so days of 1, 0 or below all give
     * one date.
     */
    private fun calculateDateRange(days: Int, timestamp: Long): ArrayList<String> {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val calendar = Calendar.getInstance()
        val dateList = arrayListOf<String>()
        calendar.timeInMillis = timestamp
        dateList += dateFormat.format(calendar.time)
        for (i in 0 until days - 1) {
            calendar.add(Calendar.DATE, -1)
            dateList += dateFormat.format(calendar.time)
        }
        return dateList
    }

    /**
     * A configured prefix "/app/" becomes "app", and a missing, non-string or blank one becomes
     * "logan". The random suffix makes each upload's object name different.
     */
    private fun buildLogObjectName(logDate: Long): String {
        val prefix = (ConfigManager.getConfigGroup("oss")?.get("file_path_prefix") as? String)
            ?.trim('/')
            ?.ifBlank { "logan" }
            ?: "logan"
        val suffix = UUID.randomUUID().toString().lowercase(Locale.US)
        return "$prefix/logan/raw/${APP_ID}_${DeviceIdUtil.getDeviceId().sanitizeForOss()}_${logDate}_$suffix.log"
    }

    private suspend fun uploadLogFileToOss(
        file: File,
        objectName: String,
        date: String
    ): OssFileUploadUseCase.UseCaseResult {
        // The file is read once and the same bytes are sent on every try; a read error is not
        // caught here and ends the whole uploadLogDatesToOss call. Returns the first Success or
        // else the last try's result, and with 3 retries the waits add up to 6 s.
        val bytes = file.readBytes()
        var lastResult: OssFileUploadUseCase.UseCaseResult =
            OssFileUploadUseCase.UseCaseResult.Failed("not started")
        for (attempt in 0..MAX_OSS_UPLOAD_RETRIES) {
            lastResult = withContext(Dispatchers.IO) {
                OssFileUploadUseCase2(
                    fileName = file.name,
                    data = bytes,
                    pathPrefix = objectName,
                    contentType = "application/octet-stream"
                ).upload()
            }
            if (lastResult is OssFileUploadUseCase.UseCaseResult.Success) return lastResult

            if (attempt < MAX_OSS_UPLOAD_RETRIES) {
                val delayMs = (attempt + 1) * 1_000L
                Log.w("LogWrapper", "OSS log upload failed, retry after ${delayMs}ms, date: $date, retry: ${attempt + 1}/$MAX_OSS_UPLOAD_RETRIES")
                delay(delayMs)
            }
        }
        return lastResult
    }

    /**
     * Keeps ASCII letters, digits, '-' and '_' and turns every other character into '_', so
     * "ab:cd.9" becomes "ab_cd_9".
     */
    private fun String.sanitizeForOss(): String =
        map { char ->
            when (char) {
                in 'a'..'z', in 'A'..'Z', in '0'..'9', '-', '_' -> char
                else -> '_'
            }
        }.joinToString("")

    /**
     * 初始化日志
     * @param context 上下文
     * @param storagePath Logan 日志存储路径
     *
     */
    fun start(
        context: BaseApplication,
        storagePath: String
    ) {
        // Keeps both paths in this object and hands them to Logan, together with the key and IV as
        // UTF-8 bytes.
        loganStoragePath = storagePath
        loganCachePath = context.filesDir.absolutePath

        val config = LoganConfig.Builder()
            .setCachePath(context.filesDir.absolutePath)
            .setPath(storagePath)
            .setEncryptKey16(AES_KEY.toByteArray(Charsets.UTF_8))
            .setEncryptIV16(AES_IV.toByteArray(Charsets.UTF_8))
            .setMaxFile(100L * 1024 * 1024) // 最大日志文件大小
            .setDay(7L) // 最大文件夹保存周期(一周)
            .build()

        Logan.setDebug(false)
        Logan.init(config)
    }
}
