package jegn

import com.bytedance.apm.agent.instrumentation.OkHttp3Instrumentation
import com.bytedance.apm.insight.ApmInsight
import com.bytedance.apm.insight.ApmInsightInitConfig
import app.frame.FrameMonitor
import app.frame.SceneFrameStats
import analytics.PageSwitchCallback
import analytics.PageTracker
import app.config3.AppFlavorConfig
import lacp.AppLogger
import lacp.BuildFlags
import okhttp3.OkHttpClient

/**
 * APM setup and Compose frame scene tracking.
 */
object ApmMonitor : PageSwitchCallback {

    internal const val TAG = "ApmMonitor"
    internal const val COMPOSE_HOST_ACTIVITY = "com.callelor.moment.activity.MainActivity"

    /**
     * Volatile so a page name written by the page callback is seen by the frame observer's reads
     * on any thread.
     */
    @Volatile
    internal var currentComposePage: String = ""

    @JvmStatic
    fun buildClient(builder: OkHttpClient.Builder): OkHttpClient {
        // Any throw during instrumentation falls back to a plain client from the same builder, so
        // callers always get a client.
        return try {
            // Instrumentation may return null
            val instrumented = OkHttp3Instrumentation.build(builder)
            instrumented ?: builder.build()
        } catch (e: Throwable) {
            AppLogger.getLogWTF(e)
            builder.build()
        }
    }

    // 提供给 Busi 页面提供者回调
    override fun onPageSwitched(curPageName: String) {
        currentComposePage = curPageName
    }

    /**
     * The registration callback updates the current page the same way as a page switch.
     */
    override fun onInitialize(curPageName: String) {
        onPageSwitched(curPageName)
    }

    fun start() {
        val config = ApmInsightInitConfig.builder().apply {
            aid(AppFlavorConfig.getFlavorData().appId)
            token(AppFlavorConfig.getFlavorData().token)

            //是否启动Block卡顿监控
            blockDetect(false)
            //是否开启卡顿误报治理功能
            seriousBlockDetect(false)
            //是否启动Fps监控
            fpsMonitor(true)
            //webview error 和 js error 监控
            enableHybridMonitor(false)
            //是否启用内存监控
            memoryMonitor(false)
            //是否启用电量统计
            batteryMonitor(false)
            //是否启用CPU监控
            cpuMonitor(false)
            //是否启用磁盘监控
            diskMonitor(false)
            //是否启用流量监控
            trafficMonitor(false)
            //是否启动自定义产品指标监控(operate() 接口)
            operateMonitor(false)
            //APM开关
            startMonitor(false)
            //是否启动Activity 和 Fragment的监控
            pageMonitor(false)
            // 启用网络监控
            netMonitor(true)
            debugMode(BuildFlags.isDebug())
            enableLogRecovery(false)
            enableAPMPlusLocalLog(false)
            setDynamicParams(AppLogDynamicParams())
        }.build()

        ApmInsight.getInstance().start(config)
        // Page changes reported here feed currentComposePage, which FrameSceneObserver reads on
        // every frame.
        PageTracker.registerCallBack(this)

        // Install APM Compose frame observer
        try {
            val frameTracker = FrameMonitor.instance
            val observers = frameTracker.observers
            
            // Check if already installed
            val alreadyInstalled = observers.any { it is FrameSceneObserver }
            // start can run many times (on foreground and on each activity creation), so the
            // observers list is wrapped only once.
            if (!alreadyInstalled) {
                val index = observers.indexOfFirst { it is SceneFrameStats }
                // Replacing at the same index keeps observer order. The original stats object
                // still gets every frame through the wrapper.
                if (index >= 0) {
                    // Wrap the existing tracker in place
                    observers[index] = FrameSceneObserver(observers[index] as SceneFrameStats)
                    AppLogger.logD("APM Compose frame observer installed (SDK 1.5.25.cn)", TAG)
                } else {
                    AppLogger.logE("APM Compose frame observer not installed: FrameTracer not found", TAG)
                }
            }
        } catch (throwable: Throwable) {
            // The failure is logged and swallowed, so start returns normally after the SDK has
            // already started.
            AppLogger.logE("APM Compose frame observer installation failed", TAG)
            AppLogger.getLogE(throwable)
        }


    }
}
