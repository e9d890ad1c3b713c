package com.callelor.moment.common.tasks.logan

import app.config.ConfigManager
import app.logging.OssClientFactory
import app.oss.upload.OssFileUploadUseCase
import app.oss.upload.OssFileUploadUseCase2
import app.result.ResultCallback
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import lacp.LogUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitUntil

@RunWith(RobolectricTestRunner::class)
class LogUploaderTest {

    @Volatile
    private var reportBody = ""

    /** Config with the "oss" group pointing here, an STS token, the OSS bucket and the report call. */
    @Before
    fun serve() {
        LocalServer.serve { path, body ->
            when {
                path == "users/configs/common" -> {
                    val address = MMKV.defaultMMKV().decodeString("MOCK_SERVER_ADDRESS", "")
                    """{"code":0,"data":{"oss":{"endpoint":"http://$address","bucket_name":"logbkt","region":"r1","file_path_prefix":"/tlog/"}}}"""
                }
                path == "cloud/sts_token" ->
                    """{"code":0,"data":{"access_key_id":"id","access_key_secret":"secret","security_token":"tok","expiration":"2099-01-01T00:00:00Z"}}"""
                path == "log/upload" -> { reportBody = body; """{"code":0,"data":{"upload_ids":[101]}}""" }
                path.contains("logbkt") -> "{}"
                else -> null
            }
        }
        ConfigHelper.setPrivacyAgree()
        ConfigManager.isRequestSuccess = false
        var done = false
        ConfigManager.fetchConfig(object : ResultCallback {
            override fun onSuccess(data: Any?) { done = true }
            override fun onFailed(error: String?) { done = true }
        })
        awaitUntil(250, 20) { done }
        runBlocking { OssClientFactory.clearCache() }
    }

    /** A new process starts without a fetched config; later tests expect that. */
    @After
    fun forgetFetch() {
        ConfigManager.isRequestSuccess = false
    }

    /** The app's log lines go to OSS (bucket and prefix from the remote config, STS token from the server) and are reported. */
    @Test
    fun uploadSendsTodaysLogToConfiguredBucketAndReportsIt() {
        LogUtils.error("LogUploaderTest", "a line to upload")

        val ok = runBlocking { LogUploader.uploadLogAndAwaitResult(dayCount = 1, taskId = "task7") }

        assertTrue(LocalServer.requests.toString(), ok)
        // OSS object PUTs are the requests outside the API base path.
        assertTrue(LocalServer.requests.toString(), LocalServer.requests.any { it.startsWith("/logbkt/tlog/logan/raw/1_") })
        assertTrue(LocalServer.requests.contains("cloud/sts_token"))
        assertTrue(reportBody, reportBody.contains("\"task_id\":\"task7\"") && reportBody.contains("tlog/logan/raw/1_"))
        assertTrue(LogUploader.loadPendingDates().none { it.taskId == "task7" })
    }

    /** Prepared logs are reported once, by the report call, with its feedback id. */
    @Test
    fun preparedLogsAreReportedOnceWithTheFeedbackId() {
        LogUtils.error("LogUploaderTest", "a line to prepare")

        val ok = runBlocking {
            LogUploader.reportPreparedLogUpload(LogUploader.prepareRecentLogsForUpload(dayCount = 1), feedbackId = "fb9")
        }

        assertTrue(LocalServer.requests.toString(), ok)
        assertEquals(LocalServer.requests.toString(), 1, LocalServer.requests.count { it == "log/upload" })
        assertTrue(reportBody, reportBody.contains("\"feedback_id\":\"fb9\""))
    }

    /** The upload's ossPath is "bucket/objectKey", as OssFileUploadResult documents. */
    @Test
    fun logFileUploadReturnsBucketAndKeyAsOssPath() {
        val result = runBlocking {
            OssFileUploadUseCase2("1.log", "line".toByteArray(), "tlog/logan/raw/1_a.log", "application/octet-stream").upload()
        }

        assertEquals("logbkt/tlog/logan/raw/1_a.log", (result as OssFileUploadUseCase.UseCaseResult.Success).data.ossPath)
    }
}
