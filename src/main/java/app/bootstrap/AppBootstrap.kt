/*
 * Sets up crash and APM monitoring. initialize creates the crash client, the APM instance and
 * VLog, and installs the crash stack handler. It starts crash collection only if privacy is
 * already agreed. Otherwise onPrivacyAgreed starts crash and APM monitoring later.
 * ApmMonitor.start also runs on every activity creation once privacy is agreed. The remaining
 * callbacks are empty or defer to the interface defaults.
 */
package app.bootstrap

import android.app.Activity
import android.os.Bundle
import com.ralnevan.insight.log.VLog
import com.bytedance.apm.insight.ApmInsight
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.utils.helper.ConfigHelper
import jegn.ApmMonitor
import jegn.CrashMonitor
import jegn.CrashStackCapture
import ko.AppLifecycleListener

/**
 * 应用初始化实现类
 */
class AppBootstrap : AppLifecycleListener {
    override fun initialize() {
        // This must come before any CrashMonitor.start call, since start works on the client
        // created here.
        CrashMonitor.initialize(BaseApplication.getInstance())
        val app = BaseApplication.getInstance()
        ApmInsight.getInstance().init(app)
        VLog.init(app, 20)

        CrashStackCapture.installCrashHandler()
        //隐私未同意不初始化相关
        if (ConfigHelper.isPrivacyAgreement()) {
            CrashMonitor.start()
        }

    }

    override fun onAppStateChanged(isFirstStart: Boolean, isInBackground: Boolean) {
    }

    override fun onAppForeground(isFirstStart: Boolean) {

    }

    override fun onPrivacyAgreed() {
        // This covers the case where privacy was not yet agreed during initialize, so crash
        // collection was skipped there.
        CrashMonitor.start()
        ApmMonitor.start()
    }

    override fun onAppBackground() {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // This runs on every activity creation. start guards only the frame observer against
        // repeat installs.
        if (ConfigHelper.isPrivacyAgreement()) {
            ApmMonitor.start()
        }
    }

    /**
     * Activity lifecycle events are forwarded unchanged to the interface's default handlers.
     */
    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        super.onActivitySaveInstanceState(activity, outState)
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
    }
}
