/*
 * Shows a top-anchored share card after a story is published, sliding and fading it in and out
 * over 300 ms. PublishStoryShareDialog owns two flags, show for the open state and showAlpha for
 * the closing state, and turns them into an animated vertical offset and alpha. ShareDialogContent
 * reads those animated values and sets showAlpha when the user taps or presses close. The closing
 * animation ends by calling onDismiss, and leaving composition also tells DialogManager to drop
 * the dialog by its id. Share targets come from ShareViewModel's item list, and clicks on them go
 * back to the same view model.
 */
package app.comic.actions

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.callelor.moment.home.R

import app.compose2.debounceClick
import android.view.Gravity
import androidx.compose.ui.res.painterResource
import compose.widget.FullScreenDialog
import app.dialog3.DialogManager
import drawable.CommonIcons
import app.shadow.commonShadow
import app.intro.content.PublishShareItemCard
import share.action.SelectableItem
import share.ShareViewModel
import kert.AppTheme

@Composable
fun PublishStoryShareDialog(
    shareDialogState: PublishStoryShareDialogState,
    onDismiss: () -> Unit
) {
    val shareActions = shareDialogState.shareActions
    val story = shareDialogState.story
    val dialog = shareDialogState.id
    // Keyed on the dialog id, so DialogManager is told to dismiss this id whenever the dialog
    // leaves composition or the id changes, whether or not onDismiss was reached.
    DisposableEffect(dialog) {
        onDispose {
            DialogManager.dismissDialog(shareDialogState.id)
        }
    }
    val viewModel = viewModel<ShareViewModel>()
    val shareItemState = viewModel.shareItemsState.collectAsState()
    // Setting this to true starts closing, and nothing in this file sets it back to false.
    val showAlpha = remember { mutableStateOf (false) }
    // Starts false, so the card first renders at offset 100 with alpha 0; this file never sets it,
    // and it is handed to the auto-dismiss runner below.
    val show = remember { mutableStateOf(false) }
    // Pixel offset used as translationY: 100 before opening, 0 while open and -100 while closing,
    // so the card enters from below and leaves upward; showAlpha takes priority over show.
    val animatedY = animateFloatAsState(
        targetValue = if (showAlpha.value) {
            -100f
        } else if (show.value) {
            0f
        } else {
            100f
        },
        animationSpec = tween(durationMillis = 300),
        finishedListener = { Float ->
            if (showAlpha.value) {
                onDismiss()
            }
        }
    )
    // Alpha is 1 only while open and not closing; for example, show=true with showAlpha=true gives
    // 0, so the card fades out alongside the upward slide.
    val animatedA = animateFloatAsState(
        targetValue = if (show.value && !showAlpha.value) {
            1.0f
        } else {
            0f
        },
        animationSpec = tween(durationMillis = 300)
    )
    // Runs once for this composition with the view model as share enqueuer and with both flags, so
    // it can drive opening and closing from outside the UI.
    LaunchedEffect(Unit) {
        PublishStoryShareDialogAutoDismiss(
            shareEnqueuer = viewModel,
            shareActions = shareActions,
            dialogState = shareDialogState,
            story = story,
            visibleState = showAlpha,
            dialogOpenState = show
        ).run()
    }
    // Back press and outside clicks are disabled and there is no dim, so closing goes through
    // showAlpha and its animation ending in onDismiss.
    FullScreenDialog(
        dismissOnBackPress = false,
        dismissOnClickOutside = false,
        decorFitsSystemWindows = false,
        dimAmount = 0f,
        transparentStatusBar = false,
        fullScreen = true,
        windowAnimations = 0,
        gravity = Gravity.TOP,
    ) {
        ShareDialogContent(
            showAlpha,
            animatedY,
            animatedA,
            shareItemState,
            viewModel
        )
    }
}

@Composable
private fun ShareDialogContent(
    showAlpha: MutableState<Boolean>,
    animatedY: State<Float>,
    animatedA: State<Float>,
    shareItemState: State<List<SelectableItem>>,
    viewModel: ShareViewModel,
) {
    // Any tap in this full-width area that a child does not consume starts the closing animation.
    Box(
        modifier = Modifier.fillMaxWidth().pointerInput(Unit) {
            detectTapGestures {
                showAlpha.value = true
            }
        },
        contentAlignment = Alignment.TopStart
    ) {
        // graphicsLayer applies the animated alpha and offset to the whole card without changing
        // its layout.
        Column(
            modifier = Modifier.statusBarsPadding().padding(8.dp)
                .graphicsLayer(
                    alpha = animatedA.value,
                    translationY = animatedY.value
                ).commonShadow(16.dp)
                .background(AppTheme.colors.cardBackground, RoundedCornerShape(16.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.padding(start = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = stringResource(R.string.home_publish_success_share),
                    modifier = Modifier.weight(1f),
                    color = AppTheme.colors.primaryText,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W500
                )
                // The click handler wraps the 44 dp size, and the inner 12 dp padding leaves a 20
                // dp icon, so the touch target is larger than the drawn close icon.
                Image(
                    modifier = Modifier.padding(start = 10.dp)
                        .debounceClick {
                            showAlpha.value = true
                        }
                        .size(44.dp).padding(12.dp),
                    painter = painterResource(CommonIcons.commonClose),
                    contentDescription = null,
                )
            }
            LazyRow (
                modifier = Modifier.padding(top = 2.dp, bottom = 12.dp)
                    .height(54.dp).fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                contentPadding = PaddingValues(horizontal = 16.dp)
            ) {
                val list = shareItemState.value
                // Keys are built from each item's name, and LazyRow requires unique keys, so two
                // items with the same name would fail; a null contentType puts all cards in one
                // reuse pool.
                items(
                    count = list.size,
                    key = { index ->
                        "publish_share_${list[index].name}"
                    },
                    contentType = { index ->
                        null
                    }
                ) {
                    val item = list[it]
                    // Clicks go straight to the view model, and this dialog does not close itself
                    // when a share item is clicked.
                    PublishShareItemCard(item) {
                        viewModel.onShareItemClick(item)
                    }
                }
            }
        }
    }
}
