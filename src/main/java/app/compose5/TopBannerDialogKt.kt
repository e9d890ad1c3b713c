/*
 * Shows a banner that slides down from the top of the screen, inside the system-bar insets, and
 * later slides it back out. It builds 48 dp image requests for the icon and the cover. A
 * LaunchedEffect keyed on index drives each showing: it passes index to the view model, calls
 * trackPushExposure, shows the banner, waits delay milliseconds, hides it and reports "auto".
 * Swipe-close and click hide the banner at once and report "manual", and swipe-close also turns
 * off the exit animation.
 */
package app.compose5

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.banner.TopBannerContent
import image.ImageUtils
import bannerdata.TopBannerData
import com.callelor.moment.common.upload.OssUrlUtils

@Composable
fun TopBannerDialog(
    index: Any?,
    data: TopBannerData,
    delay: Long,
    onDismiss: (String) -> Unit = {},
) {
    val density = LocalDensity.current
    val viewModel: TopBannerViewModel = viewModel()
    // Whether the banner is currently shown
    var shown by remember { mutableStateOf(false) }
    // Set when the user closed the banner, so it leaves without animation
    var selected by remember { mutableStateOf(false) }
    // Recomputed only when data.icon changes. A non-blank String becomes a resized image request,
    // a blank String becomes null, and any other value is passed through unchanged.
    val coilSize =
        remember(data.icon) {
            val icon = data.icon
            when (icon) {
                is String ->
                    if (icon.isBlank()) {
                        null
                    } else {
                        // Converts 48 dp to whole pixels with the current density, for example 144
                        // px at density 3.0. The same value sets the resize size in the URL and
                        // the decode size.
                        val sizePx = with(density) { 48.dp.toPx() }.toInt()
                        ImageUtils.getCommonImageRequest(
                            OssUrlUtils
                                .useOSSResize(OssUrlUtils.toDownloadUrl(icon), sizePx, sizePx),
                            coil3.size.Size(sizePx, sizePx),
                        )
                    }
                else -> icon
            }
        }
    // Works like the icon block but keys on coverUrl; a null coverUrl stays null through the safe
    // call, just as a blank one does.
    val visible =
        remember(data.coverUrl) {
            data.coverUrl?.let { url ->
                if (url.isBlank()) {
                    null
                } else {
                    val sizePx = with(density) { 48.dp.toPx() }.toInt()
                    ImageUtils.getCommonImageRequest(
                        OssUrlUtils
                            .useOSSResize(OssUrlUtils.toDownloadUrl(url), sizePx, sizePx),
                        coil3.size.Size(sizePx, sizePx),
                    )
                }
            }
        }
    // Restarts only when index changes, which cancels any pending delay and begins a fresh
    // showing; recomposing with the same index does not rerun it.
    LaunchedEffect(index) {
        viewModel.pushPayload = index
        viewModel.trackPushExposure()
        shown = true
        kotlinx.coroutines.delay(delay)
        shown = false
        onDismiss("auto")
    }
    // Both slides offset the banner by its full height above its slot. The exit time is read when
    // shown turns false, so swipe-close sets selected first to get a 0 ms exit, while click and
    // auto exits take 300 ms.
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .systemBarsPadding(),
        contentAlignment = Alignment.TopStart,
        content = {
            AnimatedVisibility(
                modifier =
                    Modifier
                        .align(Alignment.TopCenter),
                visible = shown,
                enter =
                    slideInVertically(
                        initialOffsetY = { -it },
                        animationSpec = tween(durationMillis = 300),
                    ),
                exit =
                    slideOutVertically(
                        targetOffsetY = { -it },
                        animationSpec =
                            tween(
                                durationMillis = if (selected) 0 else 300,
                            ),
                    ),
                content = {
                    TopBannerContent(
                        icon = coilSize,
                        title = data.title,
                        body = data.body,
                        coverUrl = visible,
                        onSlideClose = {
                            selected = true
                            shown = false
                            onDismiss("manual")
                        },
                        onClick = {
                            viewModel.handlePushPayload()
                            shown = false
                            onDismiss("manual")
                        },
                    )
                },
            )
        },
    )
}
