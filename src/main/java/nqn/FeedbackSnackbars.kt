/*
 * Shows a bottom-anchored card asking for feedback on an unpublished project, with a reason
 * overlay that opens when the card is tapped. The host decides visibility from the incoming
 * project, but draws the card from a remembered copy, so the card still has content while it
 * animates out. A tap records a click, opens the overlay and asks the caller to dismiss with a
 * click trigger. A mostly downward swipe asks the caller to dismiss with a swipe trigger. The
 * card's window bounds go to the caller while a project is present, and null goes once it is gone.
 */
package nqn

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callelor.moment.home.R
import kert.AppTheme
import app.compose2.debounceClick
import kotlin.math.abs
import app.compose.widgets.FeedbackCoverImage
import app.compose.widgets.ProjectFeedbackReasonOverlay
import app.feedback.FeedbackTrigger
import app.feedback.UnpublishedFeedbackSnackbarUiState

/**
 * Visibility follows `project` directly, while the card's content and the overlay come from two
 * separately held states. That lets the caller clear `project` without cutting short the exit
 * animation or closing an open overlay.
 */
@Composable
fun UnpublishedFeedbackSnackbarHost(
    project: UnpublishedFeedbackSnackbarUiState?,
    collapseToTabBar: Boolean,
    onDismiss: (FeedbackTrigger) -> Unit,
    onSubmitFeedback: (projectId: String, reasons: List<String>, other: String?) -> Unit,
    onSnackbarBoundsChanged: (Rect?) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only ever replaced by a non-null project, so it still holds the last one after `project`
    // turns null and the exit animation can keep drawing it.
    var snackbarProject by remember { mutableStateOf<UnpublishedFeedbackSnackbarUiState?>(null) }
    // Non-null from a card tap until the overlay submits or is dismissed, independent of whether
    // the card itself is visible.
    var selectedProject by remember { mutableStateOf<UnpublishedFeedbackSnackbarUiState?>(null) }
    val density = LocalDensity.current
    // Distance the snackbar travels when sliding in and out below the screen edge.
    val slideOffset = WindowInsets.navigationBars.getBottom(density) +
        with(density) { (if (collapseToTabBar) 57.dp else 8.dp).roundToPx() }
    // The effect runs after composition, so `snackbarProject` is filled from the next
    // recomposition onward. When `project` clears, the caller gets null bounds here, because the
    // card's own callback stops forwarding once `project` is null.
    LaunchedEffect(project) {
        if (project != null) {
            snackbarProject = project
        } else {
            onSnackbarBoundsChanged(null)
        }
    }
    Box(
        modifier = modifier.fillMaxSize(),
    ) {
        // The bottom padding uses the same 57dp or 8dp as `slideOffset`, so sliding by height plus
        // offset moves the card fully below the screen. For example, with an 80px card, a 48px bar
        // inset and 8dp as 16px, the card travels 144px. Entry takes 280ms with easing out, and
        // exit takes a quicker 200ms with easing in.
        AnimatedVisibility(
            visible = project != null,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(
                    start = 12.dp,
                    end = 12.dp,
                    bottom = if (collapseToTabBar) 57.dp else 8.dp,
                ),
            enter = slideInVertically(
                animationSpec = tween(
                    durationMillis = 280,
                    easing = FastOutSlowInEasing,
                ),
                initialOffsetY = { fullHeight ->
                    fullHeight + slideOffset
                },
            ) + fadeIn(
                animationSpec = tween(
                    durationMillis = 280,
                    easing = FastOutSlowInEasing,
                ),
            ),
            exit = slideOutVertically(
                animationSpec = tween(
                    durationMillis = 200,
                    easing = FastOutLinearInEasing,
                ),
                targetOffsetY = { fullHeight ->
                    fullHeight + slideOffset
                },
            ) + fadeOut(
                animationSpec = tween(
                    durationMillis = 200,
                    easing = FastOutLinearInEasing,
                ),
            ),
        ) {
            // Nothing is drawn while `snackbarProject` is null, which is the case before the
            // effect has run for the first project.
            snackbarProject?.let {
                // A tap opens the overlay before reporting `FEEDBACK_CLICKED`, so the overlay
                // survives the caller hiding the card. Bounds are forwarded only while `project`
                // is non-null, so positioning during the exit animation does not re-report a stale
                // rectangle.
                UnpublishedFeedbackSnackbar(
                    project = it,
                    onClick = {
                        FeedbackSnackbarTracker.trackGoFeedbackClick(it.projectId)
                        selectedProject = it
                        onDismiss(FeedbackTrigger.FEEDBACK_CLICKED)
                    },
                    onDismiss = {
                        onDismiss(FeedbackTrigger.SWIPE_DOWN_BY_USER)
                    },
                    onBoundsChanged = { bounds ->
                        if (project != null) onSnackbarBoundsChanged(bounds)
                    },
                )
            }
        }
        // Placed after `AnimatedVisibility` in the same Box, so it draws above the card.
        // Submitting clears the selection first and then passes on the remembered id, reasons and
        // other text.
        selectedProject?.let { currentProject ->
            ProjectFeedbackReasonOverlay(
                imageUrl = currentProject.imageUrl,
                darkTransparency = true,
                loadCoverImage = true,
                onSubmit = { selectedReasons, other ->
                    selectedProject = null
                    onSubmitFeedback(currentProject.projectId, selectedReasons, other)
                },
                onDismiss = { selectedProject = null },
            )
        }
    }
}

/**
 * Lays out a rounded card with a cover image, two lines of text and an action pill. A tap goes to
 * `onClick` through `debounceClick`, and a finished drag may call `onDismiss`.
 */
@Composable
private fun UnpublishedFeedbackSnackbar(
    project: UnpublishedFeedbackSnackbarUiState,
    onClick: () -> Unit,
    onDismiss: () -> Unit,
    onBoundsChanged: (Rect?) -> Unit,
) {
    // The swipe distance in pixels, for example 84px at a density of 3.
    val swipeDismissThreshold = with(LocalDensity.current) { 28.dp.toPx() }
    // Both hold the total drag since the current gesture began, and both are reset to zero on each
    // drag start.
    var dragX by remember { mutableStateOf(0f) }
    var dragY by remember { mutableStateOf(0f) }
    val interactionSource = remember { MutableInteractionSource() }

    // Modifier order matters here. Bounds are taken before padding, so they cover the whole card.
    // The shadow comes before the clip so it is not cut off. The padding comes last, so the touch
    // area spans the full card while its content is inset.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .onGloballyPositioned { coordinates ->
                onBoundsChanged(coordinates.boundsInWindow())
            }
            .shadow(
                elevation = 32.dp,
                shape = RoundedCornerShape(20.dp),
                clip = false,
                ambientColor = AppTheme.colors.submitRoleName.copy(alpha = 0.15f),
                spotColor = AppTheme.colors.submitRoleName.copy(alpha = 0.15f),
            )
            .clip(RoundedCornerShape(20.dp))
            .background(AppTheme.colors.renderOwnerContent)
            .debounceClick(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick,
            )
            .pointerInput(onDismiss) {
                // Dragging starts only past touch slop, so a plain tap still reaches the click
                // handler. Each change is consumed so that parents do not also act on it. The key
                // `onDismiss` restarts detection whenever a new callback instance arrives.
                detectDragGestures(
                    onDragStart = {
                        dragX = 0f
                        dragY = 0f
                    },
                    onDragEnd = {
                        // Only a mostly vertical downward swipe past the threshold dismisses.
                        if (dragY > swipeDismissThreshold && dragY > abs(dragX)) {
                            // For example, with an 84px threshold, dragY 100 and dragX -40
                            // dismisses, while dragY 100 and dragX 120 does not.
                            onDismiss()
                        }
                    },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        dragX += dragAmount.x
                        dragY += dragAmount.y
                    },
                )
            }
            .padding(start = 10.dp, top = 10.dp, end = 16.dp, bottom = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A fixed 45 by 60dp cover with 12dp rounded corners.
        FeedbackCoverImage(
            imageUrl = project.imageUrl,
            modifier = Modifier.size(width = 45.dp, height = 60.dp),
            imageShape = 12.dp,
        )
        Spacer(modifier = Modifier.width(10.dp))
        // Weight 1 gives the text column all width left over after the cover, the spacers and the
        // fixed-size pill, so long text wraps instead of pushing the pill out.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.home_project_feedback_snackbar_title),
                color = AppTheme.colors.renderOwnerRolePanel,
                fontSize = 15.sp,
                lineHeight = 22.sp,
                fontWeight = FontWeight(500),
            )
            Text(
                text = stringResource(R.string.home_project_feedback_snackbar_desc),
                color = AppTheme.colors.renderOwnerRolePanel,
                fontSize = 15.sp,
                lineHeight = 22.sp,
                fontWeight = FontWeight(500),
            )
        }
        Spacer(modifier = Modifier.width(2.dp))
        // The 18dp corner radius is half the 36dp height, which gives the pill fully round ends.
        Box(
            modifier = Modifier
                .size(width = 72.dp, height = 36.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(AppTheme.colors.actionBackground),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(R.string.home_project_feedback_snackbar_action),
                color = AppTheme.colors.renderOwnerRolePanel,
                fontSize = 13.sp,
                lineHeight = 18.sp,
                fontWeight = FontWeight(500),
            )
        }
    }
}
