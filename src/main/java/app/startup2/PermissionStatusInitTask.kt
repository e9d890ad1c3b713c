/*
 * On each foreground callback, five permission states are read and sent as one analytics event,
 * app_launch_auth_status. Its fields are album_read, album_write, camera, microphone and push,
 * each an integer turned into a string. Each state comes from a when in which the first true
 * branch wins: granted, then a stored BoolItem flag for an earlier request, then 0. The Activity
 * callbacks keep one PermissionController per instance. The first created activity builds it and
 * registers it with PermissionProxy, and later creations and every resume point it at that
 * activity.
 */
package app.startup2

import android.app.Activity
import android.os.Build
import android.os.Bundle
import analytics.AppLogEventBuilder
import app.notification.AvailabilityState
import app.notification.NotificationStatusChecker
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.compose.permission.PermissionController
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import ko.AppLifecycleListener
import kqus.BoolItem

/**
 * 上报权限状态的任务类。
 * 负责在应用回到前台时收集相关权限的状态并上报，同时维护权限控制器。
 * 该类实现了 AppLifecycleListener 接口，以便于与应用生命周期事件相关联。
 */
class PermissionStatusInitTask : AppLifecycleListener {

    /**
     * Null until the first onActivityCreated; before then onActivityResumed does nothing.
     */
    private var permissionController: PermissionController? = null  // 权限控制器实例

    /**
     * 当应用回到前台时调用此方法。
     * @param isFirstStart 指示是否为首次启动的布尔值
     */
    override fun onAppForeground(isFirstStart: Boolean) {
        // 启动后实时上报相册、相机、通知等权限状态
        val eventBuilder = AppLogEventBuilder.create("app_launch_auth_status")
        // 相册读权限状态：2=完全授权，1=部分授权，-1=之前申请过，0=还没申请过
        val photosRead = when {
            // 系统相册完全授权
            PermissionProxy.hasPermissions(PermissionType.READ_STORAGE) -> 2
            // 系统相册部分授权
            PermissionProxy.hasPermissions(PermissionType.PARTIAL_READ_STORAGE) -> 1
            // 之前申请过
            BoolItem(
                "PERMISSION_STORAGE_GROUP",
                false,
            ).getValue()
                -> -1

            // 还没申请过
            else -> 0
        }
        // Full access is tested before partial, so a user with full read access reports 2 even if
        // partial access also holds; the BoolItem is read with default false, so a key never
        // written counts as never requested and yields 0.
        eventBuilder.putString("album_read", photosRead.toString())

        // 相册写权限状态：1=授权，-1=之前申请过，0=还没申请过
        val photosWrite = when {
            // 写    完全授权
            PermissionProxy.hasPermissions(PermissionType.WRITE_STORAGE) -> 1
            // 之前申请过
            BoolItem(
                "PERMISSION_STORAGE_GROUP",
                false,
            ).getValue()
                -> -1

            // 还没申请过
            else -> 0
        }
        // Uses the same PERMISSION_STORAGE_GROUP flag as album_read, so an earlier storage request
        // turns both fields to -1 unless the matching permission is held.
        eventBuilder.putString("album_write", photosWrite.toString())

        // 相机权限状态：1=授权，-1=之前申请过，0=还没申请过
        val camera = when {
            // 完全授权
            PermissionProxy.hasPermissions(PermissionType.CAMERA) -> 1
            // 之前申请过
            BoolItem(
                "PERMISSION_CAMERA_GROUP",
                false,
            ).getValue()
                -> -1

            // 还没申请过
            else -> 0
        }
        // Example: camera denied after an earlier request reports "-1", never requested reports
        // "0", granted reports "1"; microphone below follows the same scheme with its own flag.
        eventBuilder.putString("camera", camera.toString())

        // 麦克风权限状态：1=授权，-1=之前申请过，0=还没申请过
        val microphone = when {
            // 完全授权
            PermissionProxy.hasPermissions(PermissionType.MICROPHONE) -> 1
            // 之前申请过
            BoolItem(
                "PERMISSION_RECORD_AUDIO_GROUP",
                false,
            ).getValue()
                -> -1

            // 还没申请过
            else -> 0
        }
        eventBuilder.putString("microphone", microphone.toString())

        // 通知权限状态：1=授权，-1=之前申请过，0=还没申请过。Android 13 以下表示系统通知是否开启，1=开启，-1=关闭
        val notification = run {
            // 适配🤖 T 以上的系统通知权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // TIRAMISU is API 33; from there the runtime notification permission is checked
                // with the same granted, requested, never-requested codes.
                PermissionProxy.hasPermissions(PermissionType.NOTIFICATION)
                    .let { hasPermission ->
                        when {
                            hasPermission                                                   -> {
                                1
                            }

                            // 之前申请过
                            BoolItem("PERMISSION_NOTIFICATIONS_GROUP", false).getValue() -> {
                                -1
                            }

                            else                                                            -> {
                                0
                            }
                        }
                    }
            } else {
                // 检测系统通知是否开启
                val checker = NotificationStatusChecker
                val context = BaseApplication.getInstance()
                val status = checker.checkNotificationStatus(context)
                // Below API 33 only 1 or -1 can occur: any state other than ENABLED reports -1, so
                // 0 never appears on those devices.
                when (status) {
                    AvailabilityState.ENABLED  -> 1
                    else -> -1
                }
            }
        }
        // After push is added, the event is sent; this happens once per onAppForeground call, with
        // no check against earlier reports.
        eventBuilder.putString("push", notification.toString())

        // 动态权限申请授权状态上报
        // 上报
        eventBuilder.send()
    }

    /**
     * 隐私协议状态变化时调用此方法。
     */
    override fun onPrivacyAgreed() {
    }

    override fun onAppStateChanged(isFirstStart: Boolean, isInBackground: Boolean) {
    }

    override fun initialize() {
    }

    /**
     * 当 Activity 被创建时调用的方法。
     * @param activity 被创建的 Activity 实例
     * @param savedInstanceState 包含 Activity 之前状态的 Bundle
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Only the first created activity builds the controller, so PermissionProxy.initController
        // runs once per instance of this class.
        if (permissionController == null) {
            val controller = PermissionController(activity)
            PermissionProxy.initController(controller)
            permissionController = controller
        } else {
            permissionController?.updateTopActivity(activity)
        }
    }

    /**
     * 当 Activity 被启动时调用的方法。
     * @param activity 被启动的 Activity 实例
     */
    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
    }

    /**
     * 当 Activity 被恢复时调用的方法。
     * @param activity 被恢复的 Activity 实例
     */
    override fun onActivityResumed(activity: Activity) {
        // Keeps the controller pointed at the resumed activity, for example when the user returns
        // to an activity created before the current one.
        permissionController?.updateTopActivity(activity)
    }

    /**
     * 当 Activity 被暂停时调用的方法。
     * @param activity 被暂停的 Activity 实例
     */
    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
    }

    /**
     * 当 Activity 被停止时调用的方法。
     * @param activity 被停止的 Activity 实例
     */
    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
    }

    /**
     * 当 Activity 被销毁时调用的方法。
     * @param activity 被销毁的 Activity 实例
     */
    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
    }

    /**
     * 当 Activity 的状态被保存时调用的方法。
     * @param activity 当前 Activity 实例
     * @param outState 包含需要保存的状态的 Bundle
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        super.onActivitySaveInstanceState(activity, outState)
    }

    /**
     * 应用进入后台时调用此方法。
     */
    override fun onAppBackground() {
        // 没有实现任何逻辑
    }
}
