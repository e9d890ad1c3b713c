/*
 * Sends log calls to logcat in debug builds and, once a proxy is set, to that proxy in every
 * build. The level-named methods and their short forms all funnel into log. setLogProxy must run
 * first, or forwarding, flushing and upload recovery are all skipped. Recovery hands the stored
 * pending dates to the uploader's executor.
 */
package lacp

import android.util.Log
import androidx.appcompat.app.an_2
import laro.BuildInfo
import app.logging2.AppCompatHost

object LogUtils {

    private var logProxy: AppCompatHost? = null

    fun recoverPending() {
        // Nothing is recovered until setLogProxy has been called.
        if (logProxy != null) {
            // 启动异步恢复未完成任务
            val pendingDates = com.callelor.moment.common.tasks.logan.LogUploader.loadPendingDates()
            if (pendingDates.isEmpty()) {
                Log.d("LogWrapper", "No pending dates to recover")
                return
            }
            Log.d("LogWrapper", "Recovering upload for ${pendingDates.size} pending records: $pendingDates")
            com.callelor.moment.common.tasks.logan.LogUploader.getUploadExecutor().execute {
                com.callelor.moment.common.tasks.logan.LogUploader.recoverPendingUploads(
                    pendingDates
                )
            }
        }
    }

    fun verbose(tag: String = "LogUtils", msg: String) {
        log(Log.VERBOSE, tag, msg)
    }

    fun debug(tag: String = "LogUtils", msg: String) {
        log(Log.DEBUG, tag, msg)
    }

    fun info(tag: String = "LogUtils", msg: String) {
        log(Log.INFO, tag, msg)
    }

    fun warn(tag: String = "LogUtils", msg: String) {
        log(Log.WARN, tag, msg)
    }

    fun error(tag: String = "LogUtils", msg: String) {
        log(Log.ERROR, tag, msg)
    }

    fun wtf(tag: String = "LogUtils", msg: String) {
        log(Log.ASSERT, tag, msg)
    }

    /** Short forms of [debug], [warn] and [error], as many callers write them. */
    fun d(tag: String, msg: String) = debug(tag, msg)

    fun w(tag: String, msg: String) = warn(tag, msg)

    fun e(tag: String, msg: String) = error(tag, msg)

    fun log(level: Int, tag: String, message: String) {

        // Example: a 9000-character message prints as pieces starting at 0, 4000 and 8000, and the
        // last piece is 1000 characters long.
        if (BuildInfo.isDebug()) {
            if (message.length <= 4000) {
                Log.println(level, tag, message)
            } else {
                // 4000 字符一段
                for (i in 0 until message.length step 4000) {
                    val subMsg = message.substring(i, (i + 4000).coerceAtMost(message.length))
                    Log.println(level, tag, subMsg)
                }
            }
        }

        try {
            // The proxy always gets the whole unsplit message in every build. A failure here,
            // including the cast, is printed and not rethrown.
            logProxy?.let {
                (it as an_2).log(level, tag, message)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // 强制刷日志
    fun flush() {
        // Passes the current time in milliseconds to the proxy, and does nothing when no proxy is
        // set.
        logProxy?.uploadLog(System.currentTimeMillis())
    }


    fun setLogProxy(logProxy: an_2) {
        this.logProxy = logProxy
    }
}
