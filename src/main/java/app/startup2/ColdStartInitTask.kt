/*
 * Starts the home sync work when the app becomes visible after privacy agreement. It counts
 * started AnimatedActivity instances to detect the move from none visible to one visible. The
 * first such move, or the privacy-agreed callback, runs the cold-start sync and the regular sync
 * together through launchColdStartTask. Later moves run only runSync on the IO dispatcher.
 * callColdStartFinished is the shared flag that limits the cold-start branch to one run, and
 * whichever of onActivityStarted or onPrivacyAgreed gets there first sets it.
 */
package app.startup2

import android.app.Activity
import android.os.Bundle
import app.activity.AnimatedActivity
import app.hotstart.HotStartSyncUseCase
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.utils.helper.ConfigHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import ko.AppLifecycleListener
import lacp.AppLogger

object ColdStartInitTask : AppLifecycleListener {

    private const val TAG = "ColdStartInitTask"

    /**
     * Created on first use, then shared by the cold-start launch and the foreground-return sync.
     */
    private val hotStartSyncUseCase by lazy {
        HotStartSyncUseCase()
    }

    /**
     * Number of AnimatedActivity instances between start and stop; 0 means none is visible, and
     * only a start seen at 0 can trigger a sync.
     */
    private var composeActivityStartCount = 0
    private var callColdStartFinished = false

    private fun launchColdStartTask() {
        AppLogger.logE("call 冷启动", TAG)
        BaseApplication.appScope.launch(Dispatchers.IO) {
            // coroutineScope waits for both child launches, which run concurrently; an exception
            // in either cancels the other and propagates out of the appScope launch.
            coroutineScope {
                // 冷启动同步任务，如有需要，接口或者处理并发做这里
                launch {
                    hotStartSyncUseCase.runColdStartSync()
                }
                launch {
                    hotStartSyncUseCase.runSync()
                }
            }
        }
    }

    override fun initialize() {

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
    }

    override fun onActivityStarted(activity: Activity) {
        if (activity is AnimatedActivity) {
            // Nothing runs while privacy is not agreed. In that case
            // onPrivacyAgreed starts the cold-start sync instead.
            if (composeActivityStartCount == 0 && ConfigHelper.isPrivacyAgreement()) {
                // Example: the first visible start with privacy agreed sets the flag and runs both
                // syncs; after backgrounding stops every AnimatedActivity and drops the count back
                // to 0, the next start takes the else branch and runs only runSync.
                if (!callColdStartFinished) {
                    callColdStartFinished = true
                    launchColdStartTask()
                } else {
                    // 热启动也调用一次
                    BaseApplication.appScope.launch(Dispatchers.IO) {
                        hotStartSyncUseCase.runSync()
                    }
                }
            }
            // Counted even when privacy is not agreed, so a start that was skipped does not fire
            // later until the count returns to 0 and rises again.
            composeActivityStartCount++
        }
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        if (activity is AnimatedActivity) {
            // Decremented only for AnimatedActivity, mirroring onActivityStarted, so other
            // activities never move the count.
            composeActivityStartCount--
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        super.onActivitySaveInstanceState(activity, outState)
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
    }

    // APP生命周期回调（通过前后台触发，区别于 Activity 回调）

    override fun onAppForeground(isFirstStart: Boolean) {

    }

    // 协议统一回调

    override fun onPrivacyAgreed() {
        // Setting the flag before launching makes every later 0-to-1 start take the runSync-only
        // branch instead of repeating the cold-start sync.
        callColdStartFinished = true
        launchColdStartTask()
    }

    override fun onAppStateChanged(isFirstStart: Boolean, isInBackground: Boolean) {

    }

    override fun onAppBackground() {

    }
}
