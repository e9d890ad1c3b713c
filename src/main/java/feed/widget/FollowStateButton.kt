/*
 * Draws two animated follow badges in Compose: a pill that narrows and swaps its icon when
 * following starts, and a small circle that can clear a transparent hole in what is drawn beneath
 * it. Both keep their animation values in Animatables remembered per key, so a new key resets
 * every value from the isFollowing seen at that moment. A LaunchedEffect keyed on isFollowing and
 * visible drives the motion. With visible, it pops the container in and moves the icons to the new
 * state; when following, it also starts a hideJob that fades the badge out after a delay and
 * removes it from composition. Without visible, the state is set directly and any hide is
 * cancelled.
 */
package feed.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.callelor.moment.home.HomeDrawableIds
import app.compose2.debugTestTag
import kert.AppTheme
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * How long a followed badge stays fully shown before the hide job starts shrinking and fading it.
 */
private const val FollowStateVisibleDurationMillis = 1000L

/**
 * Duration in ms of each tween; the pop-in fade uses a third of it, 150 / 3 = 50 ms by integer
 * division.
 */
private const val FollowStateTransitionDurationMillis = 150
/**
 * Size in dp of the followed icon in the pill, fixed while only its alpha animates.
 */
private const val FollowStateIconSizeDp = 16f
/**
 * Full size in dp of the circular button's icons; their Animatables run between 0 and this value,
 * so the animated value is used directly as the size.
 */
private const val ClearScreenFollowStateIconSizeDp = 10f
private val ClearScreenFollowButtonSize = 16.dp

@Composable
fun FollowStateButton(
    modifier: Modifier = Modifier,
    isFollowing: Boolean,
    key: String,
    visible: Boolean = false,
) {
    // The isFollowing value at the time key last changed; it only seeds the initial values below
    // and is not updated on later recompositions.
    val followState = androidx.compose.runtime.remember(key) { isFollowing }
    // Last state the icons were moved to, compared with isFollowing to choose between animating
    // and snapping.
    var displayFollowing by remember(key) {
        mutableStateOf(isFollowing)
    }
    // A badge created for a followed key starts hidden, and one for an unfollowed key starts
    // shown.
    var visibleState by remember(key) {
        mutableStateOf(!followState)
    }
    // Holds the pending delayed hide, so a later run of the effect can cancel it before showing
    // the badge again.
    var hideJob by remember(key) { mutableStateOf<Job?>(null) }
    // Size in dp of the unfollow icon: 16 when not following and 0 when following; at 0 the icon
    // is left out of composition.
    val checkedScale = remember(key) {
        Animatable(if (followState) 0f else 16f)
    }
    // Starts at 0 even for a followed key, so the followed icon appears only after a later
    // animated or snapped change.
    val checkedAlpha = androidx.compose.runtime.remember(key) {
        Animatable(0f)
    }
    // Used as the alpha of the second background layer: 1 when not following and 0.5 when
    // following.
    val plusScale = remember(key) {
        Animatable(if (followState) 0.5f else 1f)
    }
    // Pill width in dp is 28 when not following and 18 when following; with the height fixed at
    // 18, the following state is an 18 by 18 circle.
    val containerWidth = remember(key) {
        Animatable(if (followState) 18f else 28f)
    }
    val containerScale = remember(key) {
        Animatable(1f)
    }
    val containerAlpha = remember(key) {
        Animatable(1f)
    }
// Restarts whenever isFollowing or visible changes; the previous run is cancelled, including the
// children launched in its scope, such as the hide job.
LaunchedEffect(isFollowing , visible) {
        if (visible) {
            hideJob?.cancel()
            visibleState = true
            // Snapping to 0.8 scale and 0 alpha makes every visible run pop in from small and
            // transparent, even when the badge was already fully shown.
            containerScale.snapTo(0.8f)
            containerAlpha.snapTo(0f)
            // The 50 ms fade finishes before the bouncy spring starts, because both run in
            // sequence in this coroutine; the icon changes wait for both.
            containerAlpha.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = FollowStateTransitionDurationMillis/3)
            )
            containerScale.animateTo(
                targetValue = 1f,
                animationSpec = spring(
                    dampingRatio = Spring.DampingRatioMediumBouncy,
                    stiffness = Spring.StiffnessLow
                )
            )
            // Animates only when the shown state differs; otherwise the values snap, so showing
            // the badge again in the same state does not replay the icon change.
            if (displayFollowing != isFollowing) {
                displayFollowing = isFollowing
                // These four launches run in parallel in the effect scope, so the width, the
                // background alpha and both icons change together over 150 ms.
                launch {
                    containerWidth.animateTo(
                        targetValue = if (isFollowing) 18f else 28f,
                        animationSpec = tween(durationMillis = FollowStateTransitionDurationMillis)
                    )
                }
                launch {
                    plusScale.animateTo(
                        targetValue = if (isFollowing) 0.5f else 1f,
                        animationSpec = tween(durationMillis = FollowStateTransitionDurationMillis)
                    )
                }
                launch {
                    checkedScale.animateTo(
                        targetValue = if (isFollowing) 0f else 16f,
                        animationSpec = tween(durationMillis = FollowStateTransitionDurationMillis)
                    )
                }
                launch {
                    checkedAlpha.animateTo(
                        targetValue = if (isFollowing) 1f else 0f,
                        animationSpec = tween(durationMillis = FollowStateTransitionDurationMillis)
                    )
                }
            } else {
                displayFollowing = isFollowing
                // Snapping here also sets icon values that a non-visible run leaves untouched.
                checkedScale.snapTo(if (isFollowing) 0f else 16f)
                checkedAlpha.snapTo(if (isFollowing) 1f else 0f)
                plusScale.snapTo(if (isFollowing) 0.5f else 1f)
                containerWidth.snapTo(if (isFollowing) 18f else 28f)
            }
            // Following schedules the hide: after 1000 ms the badge shrinks to 0.8, then fades to
            // 0, each over 150 ms, and then leaves composition.
            if (isFollowing) {
                hideJob = launch {
                    delay(FollowStateVisibleDurationMillis)
                    containerScale.animateTo(
                        targetValue = 0.8f,
                        animationSpec = tween(durationMillis = FollowStateTransitionDurationMillis)
                    )
                    containerAlpha.animateTo(
                        targetValue = 0f,
                        animationSpec = tween(durationMillis = FollowStateTransitionDurationMillis)
                    )
                    visibleState = false
                }
            } else {
                // Not following keeps the badge on screen with no pending hide.
                visibleState = true
                hideJob = null
                containerScale.snapTo(1f)
                containerAlpha.snapTo(1f)
            }
        } else {
            // Without visible, nothing animates: the button simply shows only when not following,
            // the container snaps back to full size and opacity, and the other animatables keep
            // their last values.
            hideJob?.cancel()
            hideJob = null
            visibleState = !isFollowing
            containerScale.snapTo(1f)
            containerAlpha.snapTo(1f)
        }
    }

    // When false, the Box is not composed at all, so nothing is laid out and the test tag is
    // absent.
    if (visibleState) {
        Box(
            modifier = modifier.debugTestTag("feed_follow_button")
                .scale(containerScale.value)
                .alpha(containerAlpha.value)
                .height(18.dp)
                .width(containerWidth.value.dp)
                .background(AppTheme.colors.renderOwnerContent, CircleShape)
                .background(AppTheme.colors.AlbumUiState2.copy(alpha = plusScale.value), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The unfollow icon is sized in dp by checkedScale and is dropped once that value
            // reaches 0.
            if (checkedScale.value > 0f) {
                AsyncImage(
                    model = HomeDrawableIds.home_icon_story_unfollow,
                    contentDescription = null,
                    modifier = Modifier
                        .size(checkedScale.value.dp),
                    contentScale = ContentScale.Crop,
                )
            }
            // The followed icon keeps a fixed size and appears through checkedAlpha instead.
            if (checkedAlpha.value > 0f) {
                Image(
                    painter = painterResource(HomeDrawableIds.home_icon_story_followed),
                    contentDescription = null,
                    modifier = Modifier
                        .size(FollowStateIconSizeDp.dp)
                        .alpha(checkedAlpha.value),
                    contentScale = ContentScale.Crop,
                )
            }
        }
    }
}

@Composable
fun CircularFollowStateButton(
    modifier: Modifier = Modifier,
    isFollowing: Boolean,
    key: String,
    visible: Boolean = false,
    cutoutRadius: Dp = 0.dp,
) {
    // Seeded per key in the same way as FollowStateButton, with the icon size capped at 10 dp.
    val followState = remember(key) { isFollowing }
    var displayFollowing by remember(key) {
        mutableStateOf(isFollowing)
    }
    var visibleState by remember(key) {
        mutableStateOf(!followState)
    }
    var hideJob by remember(key) { mutableStateOf<Job?>(null) }
    val checkedScale = remember(key) { Animatable(initialValue = if (followState) 0f else ClearScreenFollowStateIconSizeDp) }
    // plusScale sizes the checked drawable and starts at 0 for any key, so that icon is absent
    // until a visible run grows it.
    val plusScale = remember(key) { Animatable(initialValue = 0f) }
    // Alpha of the second background layer: 1 when not following and 0.5 when following.
    val plusAlpha = remember(key) { Animatable(initialValue = if (followState) 0.5f else 1f) }
    val containerScale = remember(key) { Animatable(initialValue = 1f) }
    val containerAlpha = remember(key) { Animatable(initialValue = 1f) }

    // Unlike FollowStateButton, a visible run always animates the icons, and a non-visible run
    // snaps all of them.
    LaunchedEffect(isFollowing, visible) {
        if (visible) {
            hideJob?.cancel()
            visibleState = true
            containerScale.snapTo(0.8f)
            containerAlpha.snapTo(0f)
            containerAlpha.animateTo(1f, tween(FollowStateTransitionDurationMillis / 3))
            containerScale.animateTo(
                targetValue = 1f,
                animationSpec = spring(
                    dampingRatio = Spring.DampingRatioMediumBouncy,
                    stiffness = Spring.StiffnessLow,
                ),
            )

            // There is no comparison with displayFollowing here, so the three launches always run,
            // even when the state is unchanged.
            displayFollowing = isFollowing
            launch { checkedScale.animateTo(if (isFollowing) 0f else ClearScreenFollowStateIconSizeDp, tween(FollowStateTransitionDurationMillis)) }
            // Its target is 10 dp whatever the value of isFollowing.
            launch { plusScale.animateTo(ClearScreenFollowStateIconSizeDp, tween(FollowStateTransitionDurationMillis)) }
            launch { plusAlpha.animateTo(if (isFollowing) 0.5f else 1f, tween(FollowStateTransitionDurationMillis)) }

            // As in FollowStateButton, following fades the button out after 1000 ms and removes
            // it.
            if (isFollowing) {
                hideJob = launch {
                    delay(FollowStateVisibleDurationMillis)
                    containerScale.animateTo(0.8f, tween(FollowStateTransitionDurationMillis))
                    containerAlpha.animateTo(0f, tween(FollowStateTransitionDurationMillis))
                    visibleState = false
                }
            } else {
                // Any earlier hide job was already cancelled at the start of this run, so only the
                // reference is dropped.
                hideJob = null
                containerScale.snapTo(1f)
                containerAlpha.snapTo(1f)
            }
        } else {
            hideJob?.cancel()
            hideJob = null
            visibleState = !isFollowing
            containerScale.snapTo(1f)
            containerAlpha.snapTo(1f)
            // Not following shows the plus drawable at 10 dp; following shows neither icon,
            // because plusScale also goes to 0.
            checkedScale.snapTo(if (isFollowing) 0f else ClearScreenFollowStateIconSizeDp)
            plusScale.snapTo(0f)
            plusAlpha.snapTo(if (isFollowing) 0.5f else 1f)
        }
    }

    if (visibleState) {
        // The outer Box is not scaled, so the cutout is centred on the full layout; only the inner
        // Box shrinks and fades.
        Box(
            modifier = modifier.debugTestTag("feed_clear_screen_follow_button").drawWithContent {
                // Clears a circle behind the button that fades and shrinks with it.
                val cutoutAlpha = (containerAlpha.value * containerScale.value).coerceIn(0f, 1f)
                // For example, a 12 dp cutoutRadius at alpha 1 and scale 0.8 gives a cutoutAlpha
                // of 0.8 and a radius of 9.6 dp, converted to px.
                if (cutoutRadius > 0.dp && cutoutAlpha > 0f) {
                    drawCircle(
                        color = Color.Transparent,
                        radius = cutoutRadius.toPx() * cutoutAlpha,
                        center = center,
                        blendMode = BlendMode.Clear,
                    )
                }
                // Drawing the content after the cleared circle keeps the button itself visible on
                // top of it.
                drawContent()
            },
            contentAlignment = Alignment.Center,
        ) {
            Box(
                modifier = Modifier
                    .scale(containerScale.value)
                    .alpha(containerAlpha.value)
                    .size(ClearScreenFollowButtonSize)
                    .background(AppTheme.colors.renderOwnerContent, CircleShape)
                    .background(AppTheme.colors.AlbumUiState2.copy(alpha = plusAlpha.value), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // checkedScale drives the plus drawable and plusScale drives the checked drawable;
                // each image is composed only while its size is above 0.
                if (checkedScale.value > 0f) {
                    Image(
                        painter = painterResource(HomeDrawableIds.home_icon_clear_screen_follow_plus),
                        contentDescription = null,
                        modifier = Modifier.size(checkedScale.value.dp),
                        contentScale = ContentScale.Crop,
                    )
                }
                if (plusScale.value > 0f) {
                    Image(
                        painter = painterResource(HomeDrawableIds.home_icon_clear_screen_follow_checked),
                        contentDescription = null,
                        modifier = Modifier.size(plusScale.value.dp),
                        contentScale = ContentScale.Crop,
                    )
                }
            }
        }
    }
}
