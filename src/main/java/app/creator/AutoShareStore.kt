/*
 * Keeps per-user auto-share settings in key/value items whose keys end with the current user id:
 * the chosen share channel, a close counter and a cooldown deadline in epoch milliseconds.
 * isAutoShareAllowed reads the deadline and, once it has passed, resets both the counter and the
 * deadline.
 */
package app.creator

import app.account.AccountHelper
import app.zendario.keys.ShareChannel
import app.config.UiConfigReader
import kqus.IntItem
import kqus.LongItem
import kqus.StringItem

object AutoShareStore {

    private const val KEY_PREFIX_CLOSE_COUNT = "wechat_auto_share_close_count_"
    private const val KEY_PREFIX_COOLDOWN_UNTIL = "wechat_auto_share_cooldown_until_"
    private const val KEY_PREFIX_OPTION = "auto_share_option_"

    private const val KEY_PREFIX_FIRST_SHOW = "auto_share_first_show_"

    // 获取保存的分享选项
    fun getAutoShareOption(): ShareChannel {
        if (!UiConfigReader.isAutoShareWechatEnabled()) {
            return ShareChannel.NO_SHARE
        }
        val value =
            StringItem(KEY_PREFIX_OPTION + AccountHelper.currentUserId(), "WECHAT").getValue()
        // A stored name that is not a ShareChannel makes valueOf throw, and that falls back to
        // WECHAT, the same as the default when nothing is stored.
        return try {
            ShareChannel.valueOf(value)
        } catch (e: Exception) {
            ShareChannel.WECHAT
        }
    }

    // 关闭计数（按用户）
    fun autoShareCloseCountKey(userId: String): IntItem = IntItem(KEY_PREFIX_CLOSE_COUNT + userId, 0)

    // 冷却截止时间（按用户）
    fun autoShareCooldownUntilKey(userId: String): LongItem = LongItem(KEY_PREFIX_COOLDOWN_UNTIL + userId, 0L)

    // 检查是否在冷却期内
    fun isAutoShareAllowed(): Boolean {
        val cooldownKey = KEY_PREFIX_COOLDOWN_UNTIL + AccountHelper.currentUserId()
        val cooldownUntil =
            LongItem(cooldownKey, 0L).getValue()
        val isInCooldown = System.currentTimeMillis() < cooldownUntil
        // 如果已经过了冷却期，清除计数器
        if (!isInCooldown && cooldownUntil > 0) {
            IntItem(KEY_PREFIX_CLOSE_COUNT + AccountHelper.currentUserId(), 0).setValue(0)
            LongItem(cooldownKey, 0L).setValue(0L)
        }
        return !isInCooldown
    }
}
