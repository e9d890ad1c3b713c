/*
 * Posts incoming push messages as system notifications on one fixed channel, and passes permission
 * checks, channel checks and settings screens through to NotificationPermissionHelper. On API 26+
 * initialize has to run before showing, so that the CHANNEL_ID the builder targets exists.
 * showPushNotification checks permission, pulls title and body out of the message, builds the
 * notification and then posts it under a fresh id. The object holds two in-memory counters that
 * every call shares: one numbers notifications, the other gives each PendingIntent its own request
 * code.
 */
package com.callelor.moment.common.push.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.bean.push.PushMessage
import com.callelor.moment.common.bean.push.PushMessageData

import app.util2.StringResources

import lacp.LogUtils

object NotificationManager {

    private const val TAG = "NotificationManager"
    /**
     * The same id names the channel created in createNotificationChannel, the channel every built
     * notification targets, and the default channel that isNotificationChannelEnabled checks.
     */
    private const val CHANNEL_ID = "push_notifications"

    // Notification ID 生成器
    private var notificationId = 1000

    // Request code source, so each notification keeps its own PendingIntent
    private var pendingIntentRequestCode = 0

    /**
     * These getters read the string resources on each access, so the channel takes whatever
     * localized text is current when it is created.
     */
    private val CHANNEL_NAME: String
        get() = StringResources.getString(StringResIds.common_notification_channel)
    private val CHANNEL_DESCRIPTION: String
        get() = StringResources.getString(StringResIds.common_notification_channel_desc)

    /**
     * 初始化通知渠道（Android 8.0+）
     */
    fun initialize(context: Context = BaseApplication.instance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context)
        }
    }

    /**
     * 创建通知渠道
     */
    private fun createNotificationChannel(context: Context) {
        // The SDK check is repeated here because NotificationChannel and createNotificationChannel
        // exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = android.app.NotificationManager.IMPORTANCE_DEFAULT
            // Creating a channel whose id already exists does not reset the user's settings for
            // it, so calling initialize again is harmless.
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance).apply {
                description = CHANNEL_DESCRIPTION
                enableLights(true)
                enableVibration(true)
                setShowBadge(true)
            }

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
            notificationManager.createNotificationChannel(channel)
            LogUtils.debug(TAG, "Notification channel created: $CHANNEL_ID")
        }
    }

    /**
     * 检查通知权限
     */
    fun hasNotificationPermission(context: Context = BaseApplication.instance): Boolean {
        return NotificationPermissionHelper.areNotificationsEnabled(context)
    }

    /**
     * 检查特定通知渠道是否启用（Android 8.0+）
     */
    fun isNotificationChannelEnabled(context: Context = BaseApplication.instance, channelId: String = CHANNEL_ID): Boolean {
        return NotificationPermissionHelper.isNotificationChannelEnabled(context, channelId)
    }

    /**
     * 打开通知设置页面
     */
    fun openNotificationSettings(context: Context = BaseApplication.instance) {
        NotificationPermissionHelper.openNotificationSettings(context)
    }

    /**
     * 获取权限状态和渠道状态的调试信息
     */
    fun getDebugInfo(context: Context = BaseApplication.instance): String {
        // Combines this object's two checks with the helper's own summary, so permission state
        // shows up both at the top level and inside details.
        val permissionEnabled = hasNotificationPermission(context)
        val channelEnabled = isNotificationChannelEnabled(context)
        val debugInfo = NotificationPermissionHelper.getDebugInfo(context)
        return "NotificationManager[permission=$permissionEnabled, channel=$channelEnabled, details=$debugInfo]"
    }

    /**
     * 显示推送通知
     */
    fun showPushNotification(
        context: Context = BaseApplication.instance,
        pushMessage: PushMessage,
        targetIntent: Intent? = null
    ) {
        // Checked first so that nothing is built when the app may not post notifications.
        if (!hasNotificationPermission(context)) {
            LogUtils.warn(TAG, "Notification permission not granted")
            return
        }

        val pushData = pushMessage.pushMessageData
        // A message without data is dropped without any log.
        if (pushData == null) {
            return
        }

        // 使用推送消息中的标题和内容
        val title = pushData.title ?: StringResources.getString(StringResIds.common_notification_new_message)
        val content = pushData.body ?: ""

        // 如果内容为空则不显示
        if (content.isEmpty()) {
            LogUtils.warn(TAG, "Notification content is empty, skip showing")
            return
        }

        try {
            // 创建通知
            val notification = buildNotification(
                context = context,
                title = title,
                content = content,
                targetIntent = targetIntent
            )

            // 使用 NotificationManagerCompat 显示通知
            val notificationManager = NotificationManagerCompat.from(context)
            // The id is taken before the second permission check, so a notification skipped there
            // still uses up an id.
            val id = generateNotificationId()

            // 检查通知权限状态，如果没有权限则不显示
            if (!hasNotificationPermission(context)) {
                LogUtils.warn(TAG, "Notification permission lost, cannot show notification")
                return
            }

            // 显示通知
            notificationManager.notify(id, notification)

            LogUtils.debug(TAG, "Notification shown: id=$id, title=$title")
        } catch (e: SecurityException) {
            LogUtils.error(TAG, "Security exception when showing notification: ${e.message}")
        } catch (e: Exception) {
            LogUtils.error(TAG, "Failed to show notification: ${e.message}")
        }
    }

    /**
     * 构建通知对象
     */
    private fun buildNotification(
        context: Context,
        title: String,
        content: String,
        targetIntent: Intent?
    ): Notification {
        // On API 26+ the channel's importance decides how the notification behaves, and the
        // priority and defaults set here matter only below that level; setAutoCancel dismisses the
        // notification when it is tapped.
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(content)
            .setStyle(NotificationCompat.BigTextStyle().bigText(content))
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setDefaults(NotificationCompat.DEFAULT_ALL)

        // 安全地设置小图标，失败时使用系统默认图标
        try {
            // The fallback icon is used only if this code throws, not if the app info reports no
            // icon.
            val appInfo = context.applicationInfo
            builder.setSmallIcon(appInfo.icon)
        } catch (e: Exception) {
            // 如果应用图标不可用，使用系统默认图标
            LogUtils.warn(TAG, "Failed to set notification icon: ${e.message}")
            builder.setSmallIcon(android.R.drawable.ic_dialog_info)
        }

        // 如果有目标 Intent，设置点击通知跳转
        if (targetIntent != null) {
            // Without a target intent the notification has no tap action.
            val pendingIntent = createPendingIntent(context, targetIntent)
            builder.setContentIntent(pendingIntent)
        }

        return builder.build()
    }

    /**
     * 创建 PendingIntent
     */
    private fun createPendingIntent(context: Context, intent: Intent): PendingIntent {
        // FLAG_IMMUTABLE is required when targeting API 31+, and because the request code changes
        // on every call, FLAG_UPDATE_CURRENT never overwrites another notification's intent; the
        // first call uses code 1 and the second uses 2.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

        return PendingIntent.getActivity(
            context,
            ++pendingIntentRequestCode,
            intent,
            flags
        )
    }

    /**
     * 生成唯一的通知 ID
     */
    private fun generateNotificationId(): Int {
        // Pre-increment from 1000 makes the first id 1001. The counter lives only in memory, so
        // numbering starts again at 1001 after the process restarts.
        return ++notificationId
    }

    /**
     * 取消通知
     */
    fun cancelNotification(context: Context = BaseApplication.instance, notificationId: Int) {
        // Errors are logged and not rethrown.
        try {
            val notificationManager = NotificationManagerCompat.from(context)
            notificationManager.cancel(notificationId)
            LogUtils.debug(TAG, "Notification cancelled: id=$notificationId")
        } catch (e: Exception) {
            LogUtils.error(TAG, "Failed to cancel notification: ${e.message}")
        }
    }

    /**
     * 取消所有通知
     */
    fun cancelAllNotifications(context: Context = BaseApplication.instance) {
        try {
            val notificationManager = NotificationManagerCompat.from(context)
            // cancelAll removes every notification this app has posted, not just push
            // notifications.
            notificationManager.cancelAll()
            LogUtils.debug(TAG, "All notifications cancelled")
        } catch (e: Exception) {
            LogUtils.error(TAG, "Failed to cancel all notifications: ${e.message}")
        }
    }
}
