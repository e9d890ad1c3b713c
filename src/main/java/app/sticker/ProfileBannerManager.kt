package app.sticker

import analytics.Analytics
import app.usersettings2.UserSettingsManager
import com.callelor.moment.common.bean.user.ProfileBannerData
import lacp.AppLogger

/**
 * Cache and reporting for the profile ("mine") banner shown by UserProfileBanner.
 */
object ProfileBannerManager {

    private const val TAG = "UserSettingsManager"

    /**
     * A banner that exists but fails a display check is dropped from the cached settings, so it is
     * not evaluated again. A null banner leaves the settings as they are.
     */
    fun clearBannerCacheIfExpiredOrNoShow(banner: ProfileBannerData?, shouldShowBanner: Boolean) {
        if (banner != null && !shouldShowBanner) {
            UserSettingsManager.clearProfileBanner()
            AppLogger.logD("清除当前用户的 ProfileBanner 缓存", TAG)
        }
    }

    /** Reports one show of the banner on the mine page; a null id is sent as an empty string. */
    fun trackBannerShow(banner: ProfileBannerData) {
        Analytics.create("banner_show")
            .put("banner_id", banner.id ?: "")
            .put("current_page", "mine")
            .report()
    }
}
