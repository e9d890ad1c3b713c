/*
 * Shows a push message as a card that slides down from the top of the screen, stays for
 * delayMillis, then slides back up and reports "auto" through onClose. A swipe up on the card
 * hides it at once, with no exit animation, and reports "manual". A tap opens the message's route
 * when there is one, records the click with PushTracker, slides the card out and reports "manual".
 * Two remembered flags drive the AnimatedVisibility: visible shows or hides the card, and autoExit
 * picks which exit animation is used.
 */
package app.popup

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.size.Size
import com.callelor.moment.common.bean.push.PushMessage
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.HomeDrawableIds
import app.compose2.debounceClick
import app.deeplink.inAppPushJump
import image.ImageUtils
import kotlinx.coroutines.delay
import lacp.AppLogger
import app.push.PushTracker
import app.shadow.commonShadow
import app.swipe.anim.slideUpClose
import kert.AppTheme

@Composable
fun DailyRewardDialog(
    pushMessage: PushMessage,
    delayMillis: Long,
    onClose: (reason: String) -> Unit = {}
) {
    // This starts false so the effect below can flip it to true and the enter slide plays;
    // starting true would show the card with no entrance animation.
    val visible = remember { mutableStateOf(false) }
    // When set, the card leaves without the slide-out animation (after a swipe-up close)
    val autoExit = remember { mutableStateOf(false) }
    val imageUrl = pushMessage.pushMessageData?.imageUrl
    val density = LocalDensity.current
    // This is keyed on imageUrl alone and is null for a blank URL, so no request is built when the
    // fallback icon is drawn. The pixel size is found from 48 dp; at density 3 that is 144 px, so
    // the OSS URL is resized to 144×144 and the request is sized to match.
    val imageRequest = remember(imageUrl) {
        if (imageUrl.isNullOrBlank()) {
            null
        } else {
            val px = with(density) { 48.dp.toPx().toInt() }
            val raw = OssUrlUtils.toDownloadUrl(imageUrl)
            val finalUrl = OssUrlUtils.useOSSResize(raw, px, px)
            ImageUtils.getCommonImageRequest(finalUrl, Size(px, px))
        }
    }
    // Keyed on pushMessage, so a new message restarts the show, wait and hide cycle. The wait is
    // not cut short by a swipe or tap that has already hidden the card.
    LaunchedEffect(pushMessage) {
        visible.value = true
        delay(delayMillis)
        visible.value = false
        onClose("auto")
    }
    Box(modifier = Modifier.fillMaxSize().systemBarsPadding()) {
        // An offset of -it is the card's full height, so it enters from just above its top-centred
        // slot and leaves the same way.
        AnimatedVisibility(
            visible = visible.value,
            modifier = Modifier.align(Alignment.TopCenter),
            enter = slideInVertically(
                animationSpec = tween(200),
                initialOffsetY = {
                    -it
                }
            ),
            exit = if (autoExit.value) {
                // A zero-length tween makes the exit instant; it is chosen only after a swipe-up
                // close, when the card has already been dragged away.
                slideOutVertically(
                    animationSpec = tween(0),
                    targetOffsetY = {
                        -it
                    }
                )
            } else {
                // The normal 200 ms exit, used for the timed close and for a tap.
                slideOutVertically(
                    animationSpec = tween(200),
                    targetOffsetY = {
                        -it
                    }
                )
            }
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
                    .slideUpClose(onCloseCallBack = {
                        autoExit.value = true
                        visible.value = false
                        onClose("manual")
                    })
                    .commonShadow(24.dp)
                    .clip(RoundedCornerShape(24.dp)).background(AppTheme.colors.renderOwnerContent)
                    .debounceClick {
                        // With no route, the tap still records the click and closes the card.
                        val route = pushMessage.pushMessageData?.route
                        if (route != null) {
                            // A failure to navigate is logged and swallowed, so the click is still
                            // tracked and the card still closes.
                            try {
                                inAppPushJump(route)
                            } catch (e: Throwable) { AppLogger.getLogWTF(e) }
                        }
                        PushTracker.trackClick(pushMessage)
                        visible.value = false
                        onClose("manual")
                    }
                    .padding(start = 12.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Uses the same blank test as imageRequest, so AsyncImage only runs when a request
                // was built.
                if (imageUrl.isNullOrBlank()) {
                    Image(
                        modifier = Modifier.size(48.dp),
                        painter = painterResource(HomeDrawableIds.home_icon_userprofile_points),
                        contentDescription = null
                    )
                } else {
                    AsyncImage(modifier = Modifier
                        .size(48.dp)
                        .clip(RoundedCornerShape(8.dp)), model = imageRequest, contentDescription = null, contentScale = ContentScale.Crop)
                }
                // weight(1f) gives the text all the width left after the 48 dp image and the 12 dp
                // gap.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(1.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // A missing title or body is shown as an empty line rather than being left
                    // out.
                    Text(
                        text = pushMessage.pushMessageData?.title ?: "",
                        color = AppTheme.colors.submitRoleName,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W500
                    )
                    Text(
                        text = pushMessage.pushMessageData?.body ?: "",
                        color = AppTheme.colors.bodyColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.W500
                    )
                }
            }
        }
    }
}
