/*
 * Renders the header banner of the creator album screen from the creation banner stored in user
 * settings, falling back to a default localized text. The banner is shown as its own title only
 * when every check in the remember block passes; otherwise the default text is shown, and a banner
 * that exists but fails is cleared from settings. A click on a shown banner first sends a
 * page_click analytics event, then hands off to BannerJumpHelper with a cache-clearing callback
 * and the caller's onBeforeNavigate.
 */
package selroto.album.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.callelor.moment.common.bean.user.ProfileBannerData
import com.callelor.moment.home.R

import analytics.AppLogEventBuilder
import home.banner.BannerJumpHelper
import app.content.type.SelroToInitParam
import app.compose2.debounceClick
import app.raltaren.VersionGate
import lacp.AppLogger
import app.util2.StringResources as ResourceHost
import kert.AppTheme
import app.usersettings2.UserSettingsManager

@Composable
fun FenviBexHeaderBanner(
    initParam: SelroToInitParam? = null,
    onBeforeNavigate: () -> Unit
) {
    // 标题banner逻辑
    val settingsData by UserSettingsManager.userSettingsDataFlow.collectAsState()
    val creatorBanner = settingsData.creationBanner
    // Keyed only on creatorBanner, so expiry and the version gate are computed once per banner
    // instance and are not rechecked while the same banner stays composed.
    val shouldShowTitleBanner = remember(creatorBanner) {
        // All five checks must hold; for example, a non-expired banner with bannerType 2 fails and
        // the default text is shown instead.
        creatorBanner != null &&
                !creatorBanner.isExpired() &&
                creatorBanner.bannerType == 1 &&
                VersionGate.isAppVersionEnable(creatorBanner.jumpInfo) &&
                !creatorBanner.title.isNullOrBlank()
    }

    // Runs once per distinct banner value; clearing sets creationBanner to null, and the effect
    // restarted for null skips clearing.
    LaunchedEffect(creatorBanner) {
        if (creatorBanner != null && !shouldShowTitleBanner) {
            clearCreatorBannerCache()
        }
    }

    // banner 渲染区域
    if (shouldShowTitleBanner ) {
        // The let only narrows the type, since shouldShowTitleBanner already requires a non-null
        // banner.
        creatorBanner?.let { banner ->
            TextHeaderBanner(
                text = banner.title?.takeIf { it.isNotBlank() } ?: DEFAULT_TEXT_BANNER,
                onClick = { trackBannerClick(initParam, creatorBanner, banner, onBeforeNavigate) }
            )
        }
    } else {
        // No onClick is given, so tapping the default banner does nothing.
        TextHeaderBanner(text = DEFAULT_TEXT_BANNER)
    }
}

/**
 * At its only call site creatorBanner and banner are the same object; missing entrance fields or
 * title are sent as empty strings.
 */
private fun trackBannerClick(initParam: SelroToInitParam?, creatorBanner: ProfileBannerData?, banner: ProfileBannerData, onBeforeNavigate: () -> Unit) {
    val eventBuilder = AppLogEventBuilder.createEvent("page_click", "current_page", "creator_entry")
    eventBuilder.putString("click_name", "creator_banner")
    eventBuilder.putString("creator_entrance", initParam?.customEntranceInfo?.customEntrance ?: "")
    eventBuilder.putString("enter_creator_id", initParam?.customEntranceInfo?.enterCreatorId ?: "")
    eventBuilder.putString("banner_title", creatorBanner?.title ?: "")
    eventBuilder.send()

    // The event above is sent before this call; when each of the two callbacks runs is decided by
    // BannerJumpHelper.
    BannerJumpHelper.processBannerJump("creator_entry", banner, { clearCreatorBannerCache() }){ onBeforeNavigate.invoke() }
}



private fun clearCreatorBannerCache() {
    // Copies the current settings with only creationBanner set to null, so the composable above
    // then reads no banner.
    UserSettingsManager.updateUserSettings { currentSettings ->
        currentSettings.copy(creationBanner = null)
    }
    AppLogger.logD("清除当前用户的 _creatorBannerFlow 缓存", "UserSettingsManager")
}

/**
 * 文字类型的Banner
 */
@Composable
private fun TextHeaderBanner(
    text: String,
    onClick: (() -> Unit)? = null
) {
    Box(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 24.dp)
            .fillMaxWidth()
            .wrapContentHeight()
            .debounceClick{
                // onClick is null for the default banner, so the safe call makes the debounced tap
                // a no-op.
                onClick?.invoke()
            },
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            color = AppTheme.colors.textPrimary,
            fontSize = 24.sp,
            fontWeight = FontWeight.W600,
            lineHeight = 32.sp,
        )
    }
}

@Preview(showBackground = true)
@Composable
fun FenviBexHeaderBannerPreview() {
    FenviBexHeaderBanner {}
}

/**
 * A getter, so the string is looked up from resources on every read rather than once.
 */
private val DEFAULT_TEXT_BANNER: String
    get() = ResourceHost.getString(R.string.home_creator_album_banner_default)
