package lacp

import android.util.Log

/**
 * The app's logging entry points. Every form goes through [LogUtils.log], so messages are printed
 * only in debug builds and always reach the log proxy.
 *
 * - `logX(message, tag)`: the message first, the tag second (default [TAG]).
 * - `d/i/w/e(tag, message)` and `debug/info/warn/error(tag, message)`: the tag first.
 * - `getLogX(value)`, `value.logX`, `value.getLogX()`: one value, logged under [TAG]; a
 *   throwable is logged with its stack trace.
 */
object AppLogger {

    private const val TAG = "AppLogger"

    @JvmStatic
    fun logD(msg: String?, tag: String = TAG) = LogUtils.log(Log.DEBUG, tag, msg.toString())

    @JvmStatic
    fun logI(msg: String?, tag: String = TAG) = LogUtils.log(Log.INFO, tag, msg.toString())

    @JvmStatic
    fun logW(msg: String?, tag: String = TAG) = LogUtils.log(Log.WARN, tag, msg.toString())

    @JvmStatic
    fun logE(msg: String?, tag: String = TAG) = LogUtils.log(Log.ERROR, tag, msg.toString())

    @JvmStatic
    fun logWTF(msg: String?, tag: String = TAG) = LogUtils.log(Log.ASSERT, tag, msg.toString())

    @JvmStatic
    fun log(tag: String, msg: String?) = logD(msg, tag)

    @JvmStatic
    fun d(tag: String, msg: String?) = logD(msg, tag)

    @JvmStatic
    fun debug(tag: String, msg: String?) = logD(msg, tag)

    @JvmStatic
    fun i(tag: String, msg: String?) = logI(msg, tag)

    @JvmStatic
    fun info(tag: String, msg: String?) = logI(msg, tag)

    @JvmStatic
    fun w(tag: String, msg: String?) = logW(msg, tag)

    @JvmStatic
    fun warn(tag: String, msg: String?) = logW(msg, tag)

    @JvmStatic
    fun error(tag: String, msg: String?) = logE(msg, tag)

    @JvmStatic
    fun e(tag: String, msg: String?, tr: Throwable? = null) =
        logE(if (tr == null) msg else msg + "\n" + Log.getStackTraceString(tr), tag)

    @JvmStatic
    fun getLogD(msg: String?) = logD(msg)

    @JvmStatic
    fun getLogI(msg: String?) = logI(msg)

    @JvmStatic
    fun getLogE(msg: String?) = logE(msg)

    @JvmStatic
    fun getLogE(e: Throwable) = logE(Log.getStackTraceString(e))

    @JvmStatic
    fun getLogW(e: Throwable) = logW(Log.getStackTraceString(e))

    @JvmStatic
    fun getLogWTF(msg: String?) = logWTF(msg)

    @JvmStatic
    fun getLogWTF(e: Throwable) = logWTF(Log.getStackTraceString(e))

    /** `e.logE`: logs the throwable at error level. */
    @get:JvmName("logEOf")
    val Throwable.logE: Unit get() = getLogE(this)

    /** `e.logWTF`: logs the throwable at assert level. */
    @get:JvmName("logWTFOf")
    val Throwable.logWTF: Unit get() = getLogWTF(this)

    /** `e.getLogWTF()`: the same as [logWTF]. */
    @JvmName("getLogWTFOf")
    fun Throwable.getLogWTF() = getLogWTF(this)
}
