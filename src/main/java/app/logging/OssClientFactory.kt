/*
 * Builds one process-wide OSSClient and caches it. The client uses V4 signing, the endpoint and
 * region from the "oss" config group (with Shanghai defaults), and CustomOssCredentialProvider for
 * credentials. getOssClient returns the cached client without locking when it exists. Otherwise it
 * creates the client under a mutex and publishes an in-flight CompletableDeferred, so callers
 * arriving during creation await the same result. clearCache resets both under the same mutex so
 * the next call rebuilds. Creating a client also routes SDK log output into LogUtils.
 */
package app.logging

import android.util.Log
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.LogLevel
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.signer.SignVersion
import com.callelor.moment.common.BaseApplication
import app.config.ConfigManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import lacp.LogUtils

object OssClientFactory {

    private const val DEFAULT_END_POINT = "https://oss-cn-shanghai.aliyuncs.com"

    private const val DEFAULT_REGION = "cn-shanghai"

    /**
     * Volatile so the lock-free fast path in getOssClient sees the value written inside the mutex.
     */
    @Volatile
    private var ossClient: OSSClient? = null

    private val initializationMutex = Mutex()

    /**
     * Non-null only while a creation runs under the mutex; it is cleared in the finally block, so
     * a failed attempt can be retried.
     */
    @Volatile
    private var currentInitialization: CompletableDeferred<OSSClient?>? = null

    /** The android.util.Log priority of an OSS log level. */
    private fun LogLevel.toLevelInt(): Int = when (this) {
        LogLevel.VERBOSE -> Log.VERBOSE
        LogLevel.DEBUG -> Log.DEBUG
        LogLevel.INFO -> Log.INFO
        LogLevel.WARN -> Log.WARN
        LogLevel.ERROR -> Log.ERROR
    }

    /**
     * A null SDK message is logged as an empty string.
     */
    private fun printOssLog(level: LogLevel, msg: String?) {
        LogUtils.log(level.toLevelInt(), "OSSLog", msg ?: "")
    }

    /**
     * Performs no caching: each call creates a new client and reinstalls the global log printer.
     */
    internal fun createOSSClient(endPoint: String, region: String): OSSClient {

        val config = ClientConfiguration().apply {
            signVersion = SignVersion.V4 // 强制使用 V4 签名
        }
        return OSSClient(
            BaseApplication.getInstance(),
            endPoint,
            CustomOssCredentialProvider(),
            config
        ).also {
            it.setRegion(region)
        }.also {
            OSSLog.setLogPrinter(::printOssLog) //OSS 日志回调
            OSSLog.enableLog()
        }
    }

    /**
     * 清除OSS客户端缓存，强制重新初始化
     */
    suspend fun clearCache() {
        // Uses the same mutex as getOssClient, so a clear waits for any creation in progress to
        // finish.
        initializationMutex.withLock {
            ossClient = null
            currentInitialization = null
            LogUtils.debug("OSSClientFactory", "Cache cleared, ready for re-initialization")
        }
    }

    suspend fun getOssClient(): OSSClient? {
        // 快速返回已缓存的客户端
        ossClient?.let { return it }

        // 检查是否已有初始化在进行中
        currentInitialization?.let {
            LogUtils.debug("OSSClientFactory", "Waiting for ongoing initialization to complete")
            // The result is null if that creation failed.
            return it.await()
        }

        return initializationMutex.withLock {
            // 双重检查锁定
            ossClient?.let { 
                LogUtils.debug("OSSClientFactory", "OSS client already initialized by another thread")
                return@withLock it 
            }

            // 再次检查是否有初始化在进行
            currentInitialization?.let {
                LogUtils.debug("OSSClientFactory", "Another thread started initialization, waiting for result")
                return@withLock it.await()
            }

            // 创建新的初始化
            val deferred = CompletableDeferred<OSSClient?>()
            currentInitialization = deferred
            LogUtils.debug("OSSClientFactory", "Starting new OSS client initialization batch")

            return@withLock try {
                val ossConfig = ConfigManager.getConfigGroup("oss")
                // The "as? String" cast means a missing group, a missing key or a non-string value
                // falls back to the default; for example, an absent "oss" group gives
                // DEFAULT_END_POINT and DEFAULT_REGION.
                val endPoint = ossConfig?.get("endpoint") as? String ?: DEFAULT_END_POINT
                val region = ossConfig?.get("region") as? String ?: DEFAULT_REGION

                createOSSClient(endPoint, region).apply {
                    // The cache is assigned before the deferred completes, so waiters and later
                    // fast-path callers get the same instance.
                    ossClient = this
                }.also { 
                    deferred.complete(it)
                }
            } catch (e: Exception) {
                LogUtils.error("OSSClientFactory", "Exception during OSS client initialization: ${e.message}")
                // On failure, waiters receive null, nothing is cached, and the next call tries
                // again.
                deferred.complete(null)
                null
            } finally {
                // Runs on both success and failure, so no completed deferred stays published.
                currentInitialization = null
            }
        }
    }

}
