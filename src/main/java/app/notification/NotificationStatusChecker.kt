package app.notification

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import lacp.LogUtils
import reporting.ErrorReporting.logError

/**
 * Notification status checker utility.
 * Provides methods to check notification permissions and navigate to settings.
 */
object NotificationStatusChecker {

    private const val TAG = "NotificationStatusChecker"

    /**
     * Checks the current notification status.
     * 
     * This method performs two checks:
     * 1. On Android 13+ (API 33+): Checks if the POST_NOTIFICATIONS runtime permission is granted
     * 2. Checks if notifications are enabled via NotificationManagerCompat
     * 
     * @param context The application context
     * @return The availability state of notifications
     */
    @JvmStatic
    fun checkNotificationStatus(context: Context): AvailabilityState {
        LogUtils.debug(TAG, "checkNotificationStatus: starting check")
        
        // First check runtime permission (Android 13+)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // Checked before the system toggle so a missing runtime permission is reported as
            // PERMISSION_DENIED rather than APP_DISABLED. Below API 33 there is no runtime
            // permission, so only the system toggle decides.
            val hasPermission = PermissionProxy.hasPermissions(PermissionType.NOTIFICATION)
            if (!hasPermission) {
                LogUtils.debug(TAG, "checkNotificationStatus: PERMISSION_DENIED (runtime permission)")
                return AvailabilityState.PERMISSION_DENIED
            }
        }

        // Then check if notifications are enabled at the system level
        val areEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        LogUtils.debug(TAG, "checkNotificationStatus: areNotificationsEnabled = $areEnabled")
        
        // On API 33+ this point is reached only with the permission granted, so false here means
        // notifications are switched off for the app in system settings.
        return if (areEnabled) {
            LogUtils.debug(TAG, "checkNotificationStatus: ENABLED")
            AvailabilityState.ENABLED
        } else {
            LogUtils.debug(TAG, "checkNotificationStatus: APP_DISABLED")
            AvailabilityState.APP_DISABLED
        }
    }

    /**
     * Creates an intent to open the notification settings for this app.
     * 
     * On Android 8.0+ (API 26+), opens the app's notification settings.
     * On earlier versions, opens the app's general settings page.
     * 
     * @param context The application context
     * @return Intent to launch the settings
     */
    @JvmStatic
    fun getNotificationSettingsIntent(context: Context): Intent {
        LogUtils.debug(TAG, "getNotificationSettingsIntent: creating intent")
        
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                // The notification settings screen takes the package as an extra. The pre-26
                // fallback below takes it as a "package:" URI instead.
                putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            }
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", context.packageName, null)
            }
        }
    }

    /**
     * Opens the notification settings for this app.
     * 
     * This method creates the appropriate intent and launches it.
     * Failures are logged and otherwise ignored.
     * 
     * @param context The context to launch the intent from
     */
    @JvmStatic
    fun openNotificationSettings(context: Context) {
        try {
            LogUtils.debug(TAG, "openNotificationSettings: opening settings")
            val intent = getNotificationSettingsIntent(context)
            // Any exception from building or launching the intent is caught and logged, so callers
            // get no signal that settings did not open.
            context.startActivity(intent)
        } catch (e: Exception) {
            logError("openNotificationSettings: failed to open settings: ", e.message, LogUtils, TAG)
        }
    }

    /**
     * Checks if the notification guide should be shown.
     * 
     * @param context The application context
     * @return True if notifications are not fully enabled
     */
    @JvmStatic
    fun shouldShowGuide(context: Context): Boolean {
        val status = checkNotificationStatus(context)
        // Both PERMISSION_DENIED and APP_DISABLED show the guide; only ENABLED hides it.
        val shouldShow = status != AvailabilityState.ENABLED
        LogUtils.debug(TAG, "shouldShowGuide: status=$status, shouldShow=$shouldShow")
        return shouldShow
    }
}
