package com.callelor.moment.common.upload

import app.config.ConfigManager
import app.result.ResultCallback
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitUntil

@RunWith(RobolectricTestRunner::class)
class FileUploaderTest {

    @Volatile
    private var registerBody = ""

    /** Serves the config ("oss" group pointing here), the STS token ([stsCode]), the bucket and both register calls. */
    private fun serve(stsCode: Int) {
        LocalServer.serve { path, body ->
            when {
                path == "users/configs/common" -> {
                    val address = MMKV.defaultMMKV().decodeString("MOCK_SERVER_ADDRESS", "")
                    """{"code":0,"data":{"oss":{"endpoint":"http://$address","bucket_name":"bkt","region":"r1"}}}"""
                }
                path == "cloud/sts_token" ->
                    """{"code":$stsCode,"data":{"access_key_id":"id","access_key_secret":"s","security_token":"t","expiration":"2099-01-01T00:00:00Z"}}"""
                path == "oss/sts/upload" -> { registerBody = body; """{"code":0,"data":{"file_path":"https://cdn/img.png"}}""" }
                path == "oss/upload" -> """{"code":0,"data":{"file_path":"https://cdn/direct.png"}}"""
                path.startsWith("/bkt/") -> "{}"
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
    }

    /** A new process starts without a fetched config; later tests expect that. */
    @After
    fun forgetFetch() {
        ConfigManager.isRequestSuccess = false
    }

    private fun upload() = runBlocking {
        FileUploader().uploadBinaryData(bizType = 3, key = "k1", folder = "f1", prefix = "img", data = byteArrayOf(1, 2, 3), fileName = "a b.png")
    }

    /** Bytes go to the configured OSS bucket under prefix/key/folder, and the stored path is registered with the server. */
    @Test
    fun bytesAreStoredInOssAndRegistered() {
        serve(stsCode = 0)

        val result = upload()

        assertEquals("https://cdn/img.png", result.getOrThrow().filePath)
        assertTrue(LocalServer.requests.toString(), LocalServer.requests.contains("/bkt/img/k1/f1/ab.png"))
        assertTrue(registerBody, registerBody.contains("\"file_path\":\"bkt/img/k1/f1/ab.png\"") && registerBody.contains("\"scene\":3"))
    }

    /** Without OSS credentials the bytes are sent to the server's own upload call instead. */
    @Test
    fun ossFailureFallsBackToServerUpload() {
        serve(stsCode = 500)

        val result = upload()

        assertEquals("https://cdn/direct.png", result.getOrThrow().filePath)
        assertEquals(0, LocalServer.requests.count { it == "oss/sts/upload" })
    }
}
