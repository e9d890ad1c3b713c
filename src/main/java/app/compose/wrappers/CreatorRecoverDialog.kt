/*
 * Shows a prompt that asks whether to keep editing, built from the entry's view model state. The
 * dialog collects enterRemixModeState and returns early unless isCreatorRecoverable holds. It then
 * shows the cover image, or a gradient bitmap of the title when there is no cover URL. Each of the
 * two buttons goes through a private helper that sends a popup_click analytics event and then
 * calls its callback: onFinishRecovery for the save-draft button and onContinueEdit for the
 * continue button.
 */
package app.compose.wrappers

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import analytics.AppLogEventBuilder
import app.deeplink.createGradientTextBitmap
import coil3.compose.AsyncImage
import com.callelor.moment.home.R
import app.compose2.debugTestTag
import app.wellevex.getDownloadImageUrl
import app.swipe.anim.BaseOverlay
import app.swipe.anim.TransitionType
import app.shadow.commonShadow
import kert.AppTheme
import compose.widget.DialogButton
import compose.widget.StandardDialogButton

/**
 * The caller supplies one callback for each choice, and the composable emits nothing while the
 * state is not recoverable.
 */
@Composable
internal fun CreatorRecoverDialog(
    entry: GlobalZenroBexRecoverEntry,
    onContinueEdit: () -> Unit,
    onFinishRecovery: () -> Unit,
) {
    val viewModel = entry.viewModel
    // Collecting as state makes the dialog recompose, and possibly vanish through the check below,
    // each time the flow emits.
    val uiState by viewModel.enterRemixModeState.collectAsState()

    // The dialog is shown only when generation was never entered, has not started and is not
    // queuing.
    if (!uiState.isCreatorRecoverable()) return

    LaunchedEffect(entry.navKey) {
    }

    // A null URL here is what selects the fallback bitmap below.
    val coverImageUrl = uiState.coverImageData.getDownloadImageUrl()
    val storyTitle = stringResource(R.string.home_creator_character_story)
    // A blank title such as "  " falls back to the localized story label.
    val overlayTitle = uiState.title.takeIf { it.isNotBlank() } ?: storyTitle
    // The three gradient colors are read here so they can serve as remember keys.
    val start = AppTheme.colors.gradientStart
    val mid = AppTheme.colors.gradientMid
    val end = AppTheme.colors.gradientEnd
    // Without a cover image, a gradient bitmap of the title is shown instead
    val fallbackBitmap = remember(coverImageUrl, overlayTitle, start, mid, end) {
        // The bitmap is rebuilt only when the URL, the title or a color changes, and it is built
        // only while there is no URL.
        if (coverImageUrl == null) {
            createGradientTextBitmap(overlayTitle, textColor = mid, gradientStart = start, gradientEnd = end)
        } else {
            null
        }
    }
    // The scrim alpha dims what lies behind the card, and dismissing runs no callback.
    BaseOverlay(
        isVisible = false,
        clickable = false,
        scrimAlpha = 0.45f,
        transitionType = TransitionType.FADE,
        onDismissAction = {},
    ) {
        // The clip comes before the background, so the card fill takes the 36dp rounded shape.
        Column(
            modifier = Modifier
                .width(280.dp)
                .commonShadow()
                .clip(RoundedCornerShape(36.dp))
                .background(AppTheme.colors.cardBackground),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The model is either the URL or the bitmap, shown as a 280 by 280 square cropped to
            // fill it, over a secondaryFill background.
            AsyncImage(
                model = coverImageUrl ?: fallbackBitmap,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(280.dp)
                    .background(AppTheme.colors.secondaryFill),
                contentScale = ContentScale.Crop,
            )
            Text(
                text = stringResource(R.string.home_recover_continue_edit_question),
                color = AppTheme.colors.titleText,
                fontSize = 17.sp,
                fontWeight = FontWeight.W600,
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .padding(
                        top = 12.dp,
                        bottom = 24.dp,
                    ),
            )
            // Both buttons have weight 1f, so they split the space equally: 280 minus 32 of
            // padding minus the 12 gap leaves 236, which gives 118dp each.
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 16.dp)
                    .fillMaxWidth()
                    .height(48.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                val returnHomeText = stringResource(R.string.home_ai_save_draft)
                // The secondary button is labeled with the save-draft string and logs a disagree
                // click before finishing recovery.
                DialogButton(
                    Modifier
                        .debugTestTag("dialog_secondary_button")
                        .fillMaxHeight()
                        .weight(1f),
                    StandardDialogButton(
                        text = returnHomeText,
                        textColor = AppTheme.colors.titleText,
                        textSize = 15.sp,
                        backgroundColor = AppTheme.colors.secondaryFill,
                        pressedBackgroundColor = AppTheme.colors.secondaryFillPressed,
                        fontWeight = FontWeight.W500,
                        onClick = {
                            onDisagreeClick(onFinishRecovery)
                        },
                    ),
                    RoundedCornerShape(26.dp),
                )
                val continueEditText = stringResource(R.string.home_continue_edit)
                // The confirm button inverts the palette, using the title text color as its fill,
                // and logs an agree click before continuing the edit.
                DialogButton(
                    Modifier
                        .debugTestTag("dialog_confirm_button")
                        .fillMaxHeight()
                        .weight(1f),
                    StandardDialogButton(
                        text = continueEditText,
                        textColor = AppTheme.colors.textInverse,
                        textSize = 15.sp,
                        backgroundColor = AppTheme.colors.titleText,
                        pressedBackgroundColor = AppTheme.colors.primaryFillPressed,
                        fontWeight = FontWeight.W500,
                        onClick = {
                            onAgreeClick(onContinueEdit)
                        },
                    ),
                    RoundedCornerShape(26.dp),
                )
            }
        }
    }
}

/**
 * The event is sent before onConfirm runs, so it goes out ahead of whatever the callback does.
 */
private fun onDisagreeClick(onConfirm: () -> Unit) {
    AppLogEventBuilder.createWithParam("popup_click", "popup_type", "continue_generate").apply {
        putString("popup_source", "default")
        putString("click_name", "disagree")
    }.send()
    onConfirm()
}

/**
 * This sends the same event as onDisagreeClick, and only the click_name value differs.
 */
private fun onAgreeClick(onConfirm: () -> Unit) {
    AppLogEventBuilder.createWithParam("popup_click", "popup_type", "continue_generate").apply {
        putString("popup_source", "default")
        putString("click_name", "agree")
    }.send()
    onConfirm()
}
