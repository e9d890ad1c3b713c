/*
 * Clears one stored banner field in the user settings, but only for a present banner that was not
 * loaded from cache.
 */
package selroto.album.widget

import app.usersettings2.UserSettingsManager
import com.callelor.moment.common.bean.user.ProfileBannerData
import lacp.AppLogger

// Variant 0 clears the creator banner cache, any other variant the profile banner cache
class BannerCacheClearer(
    val variant: Int,
    val banner: ProfileBannerData?,
    val isFromCache: Boolean,
) {
    /**
     * Suspends while the settings update runs; a null or cached banner leaves the stored settings
     * unchanged in both branches.
     */
    suspend operator fun invoke() {
        when (variant) {
            0 -> {
                if (banner != null && !isFromCache) {
                    // copy keeps every other settings field and nulls only creationBanner.
                    UserSettingsManager.updateUserSettings { settings -> settings.copy(creationBanner = null) }
                    AppLogger.logD("清除当前用户的 _creatorBannerFlow 缓存", "UserSettingsManager")
                }
            }
            else -> {
                if (banner != null && !isFromCache) {
                    UserSettingsManager.updateUserSettings { settings -> settings.copy(profileBanner = null) }
                    AppLogger.logD("清除当前用户的 ProfileBanner 缓存", "UserSettingsManager")
                }
            }
        }
    }
}
