/*
 * Holds a single crash SDK client built from the flavor's appId and token. autoStart is off, so
 * collection begins only when start is called. Calling initialize again replaces the client and
 * registers another callback.
 */
package jegn

import com.ralnevan.insight.CrashType
import com.ralnevan.insight.ExitType
import com.ralnevan.insight.MonitorCrash
import com.callelor.moment.common.BaseApplication
import app.config3.AppFlavorConfig
import lacp.BuildFlags
import lacp.LogUtils

object CrashMonitor {
    private const val TAG = "CrashMonitor"

    private var monitorCrash: MonitorCrash? = null

    @JvmStatic
    fun initialize(context: BaseApplication) {
        val config: MonitorCrash.Config = MonitorCrash.Config.app(AppFlavorConfig.getFlavorData().appId)
           .token(AppFlavorConfig.getFlavorData().token)
           .dynamicParams(MonitorConfigParams())
           .exitType(ExitType.EXCEPTION)
           .enableApmPlusLog(true)
            .autoStart(false)
            .debugMode(BuildFlags.isDebug())
            .build()
        monitorCrash = MonitorCrash.init(context.applicationContext, config)
        // Each crash writes its stack trace, type and thread to LogUtils and then flushes, for
        // every crash type.
        monitorCrash?.registerCrashCallback({ type, stackTrace, thread ->
            LogUtils.info(TAG, "stack trace: $stackTrace")
            LogUtils.info(TAG, "type: $type")
            LogUtils.info(TAG, "thread: $thread")
            LogUtils.flush()
        }, CrashType.ALL)
    }

    @JvmStatic
    fun start() {
        // If initialize has not run, monitorCrash is null and this does nothing.
        monitorCrash?.start()
    }
}
