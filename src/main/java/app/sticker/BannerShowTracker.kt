/*
 * Reports a banner_show analytics event for a profile banner, sending its id (empty when null)
 * with current_page set to mine.
 */
package app.sticker

import analytics.AppLogEventBuilder
import com.callelor.moment.common.bean.user.ProfileBannerData

/**
 * 我的主页 Banner 曝光埋点。
 */
class BannerShowTracker(private val bannerData: ProfileBannerData) {

    fun track() {
        AppLogEventBuilder.create("banner_show")
            .putString("banner_id", bannerData.id.orEmpty())
            .putString("current_page", "mine")
            .report()
    }
}
