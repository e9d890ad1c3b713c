/*
 * Turns the lifecycle owner's start and stop callbacks into analytics sessions. onStart, guarded
 * by isInBackground, opens a session: it makes a new UUID, records the start time, and sends
 * app_launch with the launch type, cold flag and badge counts. It then starts a main-dispatcher
 * loop that sends app_live every 5 seconds. onStop closes the session by cancelling that loop and
 * sending app_terminate with the foreground duration. markLaunchFromPush and setMineBadgeCount
 * only show up in the app_launch event of the next onStart.
 */
package analytics

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.callelor.moment.common.bean.push.MainRedDotCount
import app.event2.AppEvents
import app.event2.ScreenResumedEvent
import app.event2.ScreenStartedEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lacp.LogUtils
import java.util.UUID

object AppLifecycleTracker : DefaultLifecycleObserver {
    private const val TAG = "AppLifecycleTracker"

    // 当前应用是否在后台
    var isInBackground = true

    // 当前会话ID
    var currentSessionId: String? = null

    // 应用启动时间
    private var appLaunchTime: Long = 0L

    // 是否是冷启动
    private var isColdLaunch = true

    // 启动来源标识
    private var launchType: String = "normal"

    // 当前会话的启动类型
    private var sessionLaunchType: String = "normal"

    // 红点数量缓存
    private var mineBadgeCount: MainRedDotCount = MainRedDotCount()

    // 定时上报任务
    private var liveReportJob: Job? = null
    /**
     * SupervisorJob keeps a failed child from cancelling the scope, so later sessions can still
     * launch their loops. Dispatchers.Main runs the loop on the same thread as the lifecycle
     * callbacks.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @JvmStatic
    fun markLaunchFromPush() {
        // Only the next onStart reads this. It copies the value into sessionLaunchType and resets
        // it to "normal", so the push mark covers a single session.
        launchType = "push"
    }

    @JvmStatic
    fun setMineBadgeCount(count: MainRedDotCount) {
        // Read only when app_launch is built, so an update made during a session shows up in the
        // next session's launch event.
        mineBadgeCount = count
    }

    override fun onStart(owner: LifecycleOwner) {
        // Without this guard, a repeated onStart with no onStop in between would start a second
        // session and overwrite the session ID.
        if (isInBackground) {
            isInBackground = false
            val start = "onAppForeground start， launchType : $launchType"
            LogUtils.info(TAG, start)

            // 生成新的会话ID
            currentSessionId = UUID.randomUUID().toString()
            appLaunchTime = System.currentTimeMillis()

            val appLaunchEvent = AppLogEventBuilder.create("app_launch")
            appLaunchEvent.putString("session_id", currentSessionId ?: "")
            appLaunchEvent.putString("launch_type", launchType)
            appLaunchEvent.putBoolean("is_cold", isColdLaunch)
            appLaunchEvent.putString("unread_badge_num", mineBadgeCount.mineRedDotCount.toString())
            appLaunchEvent.putString("unread_creator_badge_num", mineBadgeCount.draftUnreadNum.toString())
            appLaunchEvent.send()

            // 首次启动之后不再是冷启动
            if (isColdLaunch) {
                isColdLaunch = false
            }

            // 重置启动类型为默认值
            sessionLaunchType = launchType
            // For example, markLaunchFromPush then onStart sends launch_type "push". The following
            // onStop also reports "push". The onStart after that reports "normal".
            launchType = "normal"

            // 开始定时上报
            liveReportJob?.cancel()
            liveReportJob = null
            // The earlier job is cancelled first, so only one loop runs. Each pass sends right
            // away, then waits 5000 ms, and reads currentSessionId and isInBackground fresh on
            // every tick.
            liveReportJob = coroutineScope.launch {
               while (true){
                   val appLiveEvent = AppLogEventBuilder.create("app_live")
                   appLiveEvent.putString("session_id", currentSessionId ?: "")
                   appLiveEvent.putString("is_background", isInBackground.toString())
                   appLiveEvent.send()

                   delay(5*1000)
               }
            }
            AppEvents.emit(ScreenResumedEvent)
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        if (!isInBackground) {
            isInBackground = true
            // 停止定时上报
            liveReportJob?.cancel()
            liveReportJob = null

            // 计算应用前台时长
            val duration = System.currentTimeMillis() - appLaunchTime

            val appTerminateEvent = AppLogEventBuilder.create("app_terminate")
            appTerminateEvent.putString("session_id", currentSessionId ?: "")
            appTerminateEvent.putString("duration", duration.toString())
            // Uses sessionLaunchType because onStart has already reset launchType to "normal".
            appTerminateEvent.putString("launch_type", sessionLaunchType)
            appTerminateEvent.send()
            AppEvents.emit(ScreenStartedEvent)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }
}
