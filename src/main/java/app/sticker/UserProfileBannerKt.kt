/*
 * Shows a tappable profile banner image when the user settings hold a banner that is unexpired, of
 * type 2, has an image and is allowed by the version gate. Cache cleanup runs on every banner
 * change, show tracking runs only while the banner is displayed, and a tap reports a click and
 * hands the banner to the jump helper.
 */
package app.sticker

import analytics.Analytics
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.compose2.debounceClick
import app.raltaren.VersionGate
import app.usersettings2.UserSettingsManager
import coil3.compose.AsyncImage
import com.callelor.moment.common.upload.OssUrlUtils
import home.banner.BannerJumpHelper
import lacp.AppLogger

@Composable
fun UserProfileBanner(modifier: Modifier = Modifier) {
    val userSettings by UserSettingsManager.userSettingsDataFlow.collectAsState()
    val originalBanner = userSettings.profileBanner

    // Recomputed only when the banner object changes, so expiry is checked at that moment and not
    // again while the same banner stays on screen.
    val shouldShowBanner = remember(originalBanner) {
        originalBanner != null &&
                !originalBanner.isExpired() &&
                originalBanner.bannerType == 2 &&
                !originalBanner.bannerImage.isNullOrBlank() &&
                VersionGate.isAppVersionEnable(originalBanner.jumpInfo)
    }

    // Placed before the early return so cleanup also runs when the banner is null or hidden.
    LaunchedEffect(originalBanner) {
        ProfileBannerManager.clearBannerCacheIfExpiredOrNoShow(originalBanner, shouldShowBanner)
    }

    if (!shouldShowBanner || originalBanner == null) {
        return
    }

    // Keyed on Unit, so it fires once each time the banner enters composition, not on later banner
    // changes while shown.
    LaunchedEffect(Unit) {
        ProfileBannerManager.trackBannerShow(originalBanner)
    }

    // Height follows width at 5.84375 to 1, so a 374dp wide box is 64dp tall.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .aspectRatio(5.84375f)
            .debounceClick {
                // A missing id is reported as an empty string.
                Analytics.create("banner_click")
                    .put("banner_id", originalBanner.id ?: "")
                    .put("current_page", "mine")
                    .report()
                BannerJumpHelper.processBannerJump("mine_banner", originalBanner, {
                    // Drops the current user's cached profile banner
                    UserSettingsManager.updateUserSettings { it.copy(profileBanner = null) }
                    AppLogger.logD("\u6e05\u9664\u5f53\u524d\u7528\u6237\u7684 ProfileBanner \u7f13\u5b58", "UserSettingsManager")
                })
            },
        contentAlignment = Alignment.TopStart
    ) {
        // FillBounds stretches the image to the box, ignoring the image's own proportions.
        AsyncImage(
            model = OssUrlUtils.toDownloadUrl(originalBanner.bannerImage),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
    }
}
