/*
 * Shows a modal card announcing a finished draft, driven by a shared view model rather than
 * directly by the parameter. The incoming pop-up data is handed to the view model once per
 * distinct value, and the card is composed only while the view model's draftPopUp flow holds a
 * value. The card stacks a square cover image with a close icon, a title with a string-resource
 * fallback, and one action button. Both controls call the view model's onDismiss, log a
 * "popup_click" event that differs only in click_name, and report to PushTracker when the source
 * data is a PushMessage; the action button also navigates first.
 */
package app.draft

import analytics.track
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import com.callelor.moment.common.bean.push.PushMessage
import com.callelor.moment.common.bean.user.DraftCompletionPopUp
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.deeplink.jumpInnerUri
import app.push.PushTracker
import app.shadow.commonShadow
import kert.AppTheme
import drawable.CommonIcons
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import compose.widget.DialogButton
import compose.widget.StandardDialogButton
import compose.widget.FullScreenDialog
import padx.NavigationStateHelper

/**
 * 草案完成通知弹窗
 */
@Composable
fun DraftCompletionDialog(
    draftCompletionPopUp: DraftCompletionPopUp,
    onShow: () -> Unit,
    onDismiss: () -> Unit
) {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so recompositions
    // reuse the same state instead of creating a new one.
    val vm: DraftCompletionViewModel = viewModel<DraftCompletionViewModel>()
    val uiState by vm.uiState.collectAsState()
    val popUpToShow by vm.draftPopUp.collectAsState()
    
    // Keyed on the data only: show runs on first composition and again only when a non-equal
    // pop-up arrives, so the onShow and onDismiss passed are those captured when the effect last
    // started.
    LaunchedEffect(draftCompletionPopUp) {
        vm.show(data = draftCompletionPopUp, onShow = onShow, onDismiss = onDismiss)
    }
    
    // A null value composes nothing here, so the dialog vanishes as soon as the view model clears
    // draftPopUp.
    popUpToShow?.let { popUp ->
        FullScreenDialog(
            dimAmount = 0.45f
        ) {
            // imageSize is both the card width and the image height, giving a 280 by 280 square
            // cover; closeButtonPadding is reused as the inset for the button row.
            val colors = AppTheme.colors
            val imageSize = 280.dp
            val cornerRadius = 36.dp
            val closeButtonSize = 36.dp
            val closeButtonPadding = 16.dp

            // Full-screen box swallows clicks outside the card
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .debounceClick { },
                contentAlignment = Alignment.Center
            ) {
                // Shadow is applied before clip so it is drawn outside the rounded outline, and
                // clip precedes background so the surface colour follows the 36dp corners.
                Column(
                    modifier = Modifier
                        .width(imageSize)
                        .commonShadow(cornerRadius)
                        .clip(RoundedCornerShape(cornerRadius))
                        .background(colors.surface),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(imageSize),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The placeholder background shows behind the image while it loads or when
                        // nothing is loaded; Crop fills the square and trims the overflow.
                        AsyncImage(
                            model = OssUrlUtils.toDownloadUrl(popUp.coverImage?.url),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize()
                                .background(colors.imagePlaceholder),
                            contentScale = ContentScale.Crop
                        )

                        // Modifier order matters: the outer padding offsets the button 16dp from
                        // the top-right corner, the circle background fills the 36dp size, the
                        // click covers that whole circle, and the trailing 8dp padding shrinks
                        // only the icon to 20dp inside it.
                        Image(
                            painter = painterResource(CommonIcons.commonClose),
                            contentDescription = null,
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(
                                    top = closeButtonPadding,
                                    end = closeButtonPadding
                                )
                                .size(closeButtonSize)
                                .background(colors.closeButtonBackground, CircleShape)
                                .debugTestTag("completion_dialog_close_button")
                                .debounceClick {
                                    // is_covered below is true only when isBlurImage is exactly
                                    // true; a missing source or null flag is logged as false.
                                    vm.onDismiss?.invoke()
                                    track("popup_click") {
                                        putBoolean("is_covered", vm.popupSource.value?.isBlurImage == true)
                                        putString("current_page", NavigationStateHelper.topPageName)
                                        putString("popup_type", vm.popupLabel)
                                        putString("popup_source", "default")
                                        putString("click_name", "disagree")
                                    }
                                    (vm.popupSource.value?.originalData as? PushMessage)?.let {
                                        // "manual" labels dismissal through the close icon;
                                        // sources whose originalData is not a PushMessage skip
                                        // push tracking entirely.
                                        PushTracker.trackDismiss(it, "manual")
                                    }
                                }
                                .padding(8.dp),
                            colorFilter = tint(colors.closeIconTint)
                        )
                    }

                    // takeIf rejects null, empty and whitespace-only titles alike, so a title of "
                    // " falls back to the default message.
                    val title = popUp.title.takeIf { !it.isNullOrBlank() }
                        ?: stringResource(R.string.home_draft_completion_default_msg)

                    Text(
                        text = title,
                        modifier = Modifier.padding(start = 20.dp, end = 20.dp, top = 12.dp, bottom = 24.dp),
                        color = colors.primaryText,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.W600
                    )

                    // The row is 48dp tall and inset 16dp on each side, so the single weighted
                    // button spans 280 - 32 = 248dp.
                    Row(
                        modifier = Modifier
                            .padding(start = closeButtonPadding, end = closeButtonPadding, bottom = closeButtonPadding)
                            .fillMaxWidth()
                            .height(48.dp),
                        horizontalArrangement = Arrangement.spacedBy(0.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The label is the unlock text only when isBlurProject is exactly true;
                        // false or null both show the check text.
                        DialogButton(
                            Modifier.debugTestTag("completion_dialog_view_button").fillMaxHeight().weight(1f),
                            StandardDialogButton(
                                if (popUp.isBlurProject == true) stringResource(R.string.home_draft_go_unlock) else stringResource(R.string.home_draft_go_check),
                                colors.buttonBackground,
                                15.sp,
                                colors.primaryText,
                                colors.buttonPressedBackground,
                                colors.buttonDisabledBackground,
                                FontWeight.W500,
                                onClick = {
                                    jumpInnerUri(vm.popupSource.value?.route, "group_creation_success")
                                    vm.onDismiss?.invoke()
                                    track("popup_click") {
                                        // Same event fields as the close icon except click_name,
                                        // which is "agree" here; navigation to the source route
                                        // has already been started before onDismiss runs.
                                        putBoolean("is_covered", vm.popupSource.value?.isBlurImage == true)
                                        putString("current_page", NavigationStateHelper.topPageName)
                                        putString("popup_type", vm.popupLabel)
                                        putString("popup_source", "default")
                                        putString("click_name", "agree")
                                    }
                                    (vm.popupSource.value?.originalData as? PushMessage)?.let {
                                        // Counted as a push click only for PushMessage sources,
                                        // mirroring the dismiss report on the close icon.
                                        PushTracker.trackClick(it)
                                    }
                                }
                            ),
                            RoundedCornerShape(26.dp)
                        )
                    }
                }
            }
        }
    }
}
