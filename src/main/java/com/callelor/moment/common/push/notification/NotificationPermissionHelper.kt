/*
 * Decides whether the app can post notifications right now, checks whether a single channel is
 * usable, and opens system settings screens. areNotificationsEnabled picks a check by API level.
 * On 33+ it checks the POST_NOTIFICATIONS grant and then the 26+ check. On 26 to 32 it checks the
 * app-wide switch plus at least one usable channel. On 24 and 25 it uses
 * NotificationManagerCompat. Below that it reads AppOps by reflection and falls back to the compat
 * check. The settings openers try the notification screen first and fall back to app details. The
 * object keeps no state, so every call queries the system afresh.
 */
package com.callelor.moment.common.push.notification

import android.Manifest
import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.callelor.moment.common.BaseApplication

import lacp.LogUtils

/**
 * 通知权限检查工具类
 * 提供全面的通知权限和渠道状态检查功能
 */
object NotificationPermissionHelper {

    private const val TAG = "NotificationPermissionHelper"

    /**
     * 检查应用是否有通知权限
     * 包含 Android 13+ 运行时权限检查和通知渠道状态检查
     */
    fun areNotificationsEnabled(context: Context = BaseApplication.instance): Boolean {
        // Branches go from the highest API level to the lowest and the first match wins; for
        // example, SDK 30 fails the 33 test and takes the 26 path.
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                // Android 13+ (API Level 33)
                isNotificationEnabledV33(context)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                // Android 8.0 - 12 (API Level 26-32)
                isNotificationEnabledV26(context)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                // Android 7.0 - 7.1.1 (API Level 24-25)
                isNotificationEnabledV24(context)
            }
            else -> {
                // Android 4.4 - 6.0 (API Level 19-23)
                isNotificationEnabledV19(context)
            }
        }
    }

    /**
     * Android 13+ (API Level 33) 通知权限检查
     * 检查运行时权限，然后检查通知渠道状态
     */
    private fun isNotificationEnabledV33(context: Context): Boolean {
        // 检查运行时权限
        val runtimePermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.POST_NOTIFICATIONS
        )
        // A missing grant returns false without looking at channels at all.
        if (runtimePermission != PackageManager.PERMISSION_GRANTED) {
            LogUtils.debug(TAG, "Android 13+: POST_NOTIFICATIONS permission not granted")
            return false
        }

        // 检查通知渠道状态
        return isNotificationEnabledV26(context)
    }

    /**
     * Android 8.0 - 12 (API Level 26-32) 通知权限检查
     * 检查应用通知总开关和至少一个通知渠道状态
     */
    private fun isNotificationEnabledV26(context: Context): Boolean {
        // If the service cannot be cast, the result is false and not an exception.
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                as? NotificationManager ?: return false

        // 1. 检查应用级别的通知总开关
        if (!notificationManager.areNotificationsEnabled()) {
            LogUtils.debug(TAG, "Android 8.0+: App notifications disabled")
            return false
        }

        // 2. 检查通知渠道状态
        val channels = notificationManager.notificationChannels
        // With no channels, the app-wide switch alone decides, so this returns true even before
        // initialize has created the push channel.
        if (channels.isNullOrEmpty()) {
            // 没有渠道的情况，认为通知是启用的（通知总开关已启用）
            LogUtils.debug(TAG, "Android 8.0+: No notification channels found")
            return true
        }

        // 检查是否有至少一个启用的渠道
        val hasEnabledChannel = channels.any { channel ->
            val isImportanceEnabled = channel.importance != NotificationManager.IMPORTANCE_NONE
            // Group blocking can be read only from API 28. A channel with no group, an empty group
            // id or a group that cannot be found counts as enabled, because null isBlocked is not
            // true.
            val isGroupEnabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                channel.group?.takeIf { it.isNotEmpty() }?.let { groupId ->
                    val group = notificationManager.getNotificationChannelGroup(groupId)
                    group?.isBlocked != true
                } ?: true
            } else {
                true
            }
            isImportanceEnabled && isGroupEnabled
        }

        LogUtils.debug(TAG, "Android 8.0+: Has enabled channel = $hasEnabledChannel")
        return hasEnabledChannel
    }

    /**
     * Android 7.0 - 7.1.1 (API Level 24-25) 通知权限检查
     * 使用 NotificationManagerCompat 作为标准方法
     */
    private fun isNotificationEnabledV24(context: Context): Boolean {
        // Any exception from the compat call is treated as disabled.
        return try {
            val notificationManagerCompat = NotificationManagerCompat.from(context)
            val enabled = notificationManagerCompat.areNotificationsEnabled()
            LogUtils.debug(TAG, "Android 7.0+: NotificationManagerCompat enabled = $enabled")
            enabled
        } catch (e: Exception) {
            LogUtils.error(TAG, "Error checking notifications via NotificationManagerCompat: ${e.message}")
            false
        }
    }

    /**
     * Android 4.4 - 6.0 (API Level 19-23) 通知权限检查
     * 使用反射检查 AppOpsManager
     */
    private fun isNotificationEnabledV19(context: Context): Boolean {
        return try {
            val appOps = context.getSystemService(Context.APP_OPS_SERVICE)
                    as? AppOpsManager ?: return false

            val appInfo = context.applicationInfo
            val pkg = context.packageName
            val uid = appInfo.uid

            // checkOpNoThrow and OP_POST_NOTIFICATION are looked up by reflection because they are
            // not public API.
            val appOpsClass = Class.forName(AppOpsManager::class.java.name)
            val checkOpNoThrowMethod = appOpsClass.getMethod(
                "checkOpNoThrow",
                Integer.TYPE,
                Integer.TYPE,
                String::class.java
            )
            val opPostNotificationField = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION")
            val opPostNotificationValue = opPostNotificationField.getInt(Integer.TYPE)

            // Only MODE_ALLOWED counts as enabled; every other mode the op check returns counts as
            // disabled.
            val result = checkOpNoThrowMethod.invoke(appOps, opPostNotificationValue, uid, pkg) as Int
            val enabled = (result == AppOpsManager.MODE_ALLOWED)

            LogUtils.debug(TAG, "Android 4.4-7.0: Reflection check enabled = $enabled")
            enabled
        } catch (e: Exception) {
            // Any failure here, including a missing method or field, falls back to the compat
            // check and does not return false.
            LogUtils.error(TAG, "Error checking notifications via reflection: ${e.message}")
            // 反射失败时使用 NotificationManagerCompat 作为降级方案
            isNotificationEnabledV24(context)
        }
    }

    /**
     * 检查特定通知渠道是否启用（Android 8.0+）
     * @param channelId 通知渠道 ID
     * @return 渠道是否启用
     */
    fun isNotificationChannelEnabled(
        context: Context = BaseApplication.instance,
        channelId: String
    ): Boolean {
        // 只有 Android 8.0+ 才需要检查通知渠道
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below API 26 there are no channels, so any channel id counts as enabled.
            return true // 低版本默认启用
        }

        return try {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                    as? NotificationManager ?: return false

            // An unknown channel id returns false, so before initialize creates the push channel
            // this can be false while areNotificationsEnabled is true.
            val channel = notificationManager.getNotificationChannel(channelId) ?: return false

            val isImportanceEnabled = channel.importance != NotificationManager.IMPORTANCE_NONE
            // The group rule is the same as in isNotificationEnabledV26: no group, empty id or
            // unknown group counts as enabled.
            val isGroupEnabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                channel.group?.takeIf { it.isNotEmpty() }?.let { groupId ->
                    val group = notificationManager.getNotificationChannelGroup(groupId)
                    group?.isBlocked != true
                } ?: true
            } else {
                true
            }

            val enabled = isImportanceEnabled && isGroupEnabled
            LogUtils.debug(TAG, "Channel '$channelId' enabled = $enabled")
            enabled
        } catch (e: Exception) {
            LogUtils.error(TAG, "Error checking channel '$channelId': ${e.message}")
            false
        }
    }

    /**
     * 打开应用详情设置页面
     */
    fun openAppDetailsSettings(context: Context = BaseApplication.instance) {
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in, including the
            // default, need not be an Activity.
            val intent = createAppDetailsIntent(context).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            LogUtils.debug(TAG, "Opened app details settings")
        } catch (e: Exception) {
            LogUtils.error(TAG, "Failed to open app details settings: ${e.message}")
        }
    }

    /**
     * 打开通知设置页面
     * 根据 Android 版本使用最合适的 Intent
     */
    fun openNotificationSettings(context: Context = BaseApplication.instance) {
        try {
            val intent = createNotificationSettingsIntent(context).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            LogUtils.debug(TAG, "Opened notification settings")
        } catch (e: Exception) {
            // If the app details screen also fails, that failure is only logged.
            LogUtils.error(TAG, "Failed to open notification settings: ${e.message}")
            // 降级方案：打开应用详情
            openAppDetailsSettings(context)
        }
    }

    /**
     * 创建打开通知设置的 Intent
     */
    private fun createNotificationSettingsIntent(context: Context): Intent {
        // On 26+ the package travels in EXTRA_APP_PACKAGE. Below that, the same action carries the
        // package and uid under string keys; if nothing handles it, startActivity throws and
        // openNotificationSettings falls back to app details.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0+ 使用系统通知设置页面
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            }
        } else {
            // Android 8.0 以下
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                putExtra("app_package", context.packageName)
                putExtra("app_uid", context.applicationInfo.uid)
            }
        }
    }

    /**
     * 创建打开应用详情的 Intent
     */
    private fun createAppDetailsIntent(context: Context): Intent {
        return Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // The app details screen identifies the app by a package: URI rather than an extra.
            data = Uri.fromParts("package", context.packageName, null)
        }
    }

    /**
     * 检查是否需要请求运行时权限
     * - Android 13+ 需要请求 POST_NOTIFICATIONS 运行时权限
     * - 低版本不需要（使用通知渠道控制）
     */
    fun shouldRequestRuntimePermission(context: Context = BaseApplication.instance): Boolean {
        // This is true only on API 33+ while the grant is missing; unlike areNotificationsEnabled,
        // it ignores the app-wide switch and channels.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        } else {
            false // 低版本不需要运行时权限
        }
    }

    /**
     * 获取详细的权限状态信息（用于调试）
     */
    fun getDebugInfo(context: Context = BaseApplication.instance): String {
        val enabled = areNotificationsEnabled(context)
        val sdkVersion = Build.VERSION.SDK_INT
        // The value is a Boolean on 33+ and the string "N/A" below that, and both print directly
        // in the result.
        val runtimePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        } else "N/A"

        // A typical result reads "NotificationPermission[enabled=true, SDK=34,
        // runtimePermission=true]".
        return "NotificationPermission[enabled=$enabled, SDK=$sdkVersion, runtimePermission=$runtimePermission]"
    }
}
