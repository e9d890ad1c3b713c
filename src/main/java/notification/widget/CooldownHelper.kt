/*
 * Records when the notification banner was last dismissed and answers whether it may show again:
 * markDismissed writes the wall-clock time, and shouldShow reads it back under the same storage
 * key.
 */
package notification.widget

import lacp.LogUtils
import kqus.MmkvHelper
import kqus.LongItem

/**
 * 冷却时间控制。
 * 用户关闭 Banner 后，一周内不再显示。
 */
object CooldownHelper {
    private const val TAG = "NotificationBannerCooldownHelper"
    /**
     * Holds epoch milliseconds of the last dismissal; the 0 default stands for never dismissed.
     */
    private val lastDismissCache = LongItem(
        storageKey = "NOTIFICATION_BANNER_LAST_DISMISS",
        defaultValue = 0L,
    )

    fun markDismissed() {
        val now = System.currentTimeMillis()
        lastDismissCache.setValue(now)
        LogUtils.debug(TAG, "markDismissed at $now")
    }

    fun shouldShow(now: Long = System.currentTimeMillis()): Boolean {
        // Reads lastDismissCache's key and default straight from MmkvHelper.getDefaultMmkv(), and 0 means never
        // dismissed.
        val lastDismiss = MmkvHelper.getDefaultMmkv().decodeLong(lastDismissCache.key, lastDismissCache.defaultValue)
        // 从未关闭过，或者超过一周
        val result = lastDismiss == 0L || (now - lastDismiss) >= COOLDOWN_MS
        LogUtils.debug(TAG, "shouldShow: lastDismiss=$lastDismiss, now=$now, result=$result")
        return result
    }

    private const val COOLDOWN_MS = 7 * 24 * 60 * 60 * 1000L // 7 天
}
