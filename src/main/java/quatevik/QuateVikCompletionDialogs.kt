/*
 * Shows the dialog that reports the result of a style creation, and logs what the user does with
 * it. QuateVikCompletionDialog turns creationResult into a popup type string. It logs a popup_show
 * event once, picks a title and hosts the card inside a fading overlay. The card shows a cover
 * image or a placeholder, a close button and one confirm button. Both buttons go through
 * onAgreeClick or onDisagreeClick, which send a popup_click event before calling the caller's
 * callback.
 */
package quatevik

import analytics.AppLogEventBuilder
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import coil3.compose.AsyncImage
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import com.callelor.moment.common.upload.OssUrlUtils
import drawable.CommonIcons
import app.swipe.anim.BaseOverlay
import app.swipe.anim.TransitionType
import app.shadow.commonShadow
import kert.AppTheme
import app.dispatch.StringFormatter
import compose.widget.DialogButton
import compose.widget.StandardDialogButton

/**
 * The creationResult number picks the popup type: for example, 3 gives style_creation_success, 2
 * gives style_creation_partial_fail, and any other value such as 0 or 5 gives style_creation_fail.
 */
@Composable
fun QuateVikCompletionDialog(
    creationResult: Int,
    styleName: String,
    coverImageUrl: String?,
    styleId: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // 3 = success, 2 = partial failure, anything else = failure
    val popupTypeForLog = when (creationResult) {
        3 -> "style_creation_success"
        2 -> "style_creation_partial_fail"
        else -> "style_creation_fail"
    }
    // With the key Unit, the show event is sent once each time the dialog enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) {
        AppLogEventBuilder.create("popup_show").apply {
            putString("popup_type", popupTypeForLog)
            putString("style_id", styleId)
            send()
        }
    }
    // A non-blank styleName always wins, even for a failure: styleName "Ink" with result 1 shows
    // "Ink". Only a blank name falls back to the fixed text for 3, 2 or any other result.
    val title = when {
        styleName.isNotBlank() -> styleName
        creationResult == 3 -> "画风已生成，快来看看吧"
        creationResult == 2 -> "画风已生成（部分图片失败）"
        else -> "画风生成失败"
    }
    // Dismissing through the overlay calls onDismiss directly, so that path sends no popup_click
    // event, unlike the close button.
    BaseOverlay(true, false, transitionType = TransitionType.FADE, onDismissAction = onDismiss) {
        QuateVikCompletionDialogContent(
            title = title,
            coverImageUrl = coverImageUrl,
            popupTypeForLog = popupTypeForLog,
            styleId = styleId,
            onDismiss = onDismiss,
            onConfirm = onConfirm
        )
    }
}

/**
 * The agree click is logged with the same popup type and style id as the show event, and only then
 * is onConfirm called.
 */
fun onAgreeClick(popupType: String, styleId: String, onConfirm: () -> Unit) {
    AppLogEventBuilder.create("popup_click").apply {
        putString("popup_type", popupType)
        putString("style_id", styleId)
        putString("click_name", "agree")
        send()
    }
    onConfirm()
}

/**
 * The close button uses this, sending click_name disagree before onDismiss runs.
 */
fun onDisagreeClick(popupType: String, styleId: String, onDismiss: () -> Unit) {
    AppLogEventBuilder.create("popup_click").apply {
        putString("popup_type", popupType)
        putString("style_id", styleId)
        putString("click_name", "disagree")
        send()
    }
    onDismiss()
}

/**
 * The BoxScope receiver is what lets this be called inside BaseOverlay's content lambda.
 */
@Composable
private fun BoxScope.QuateVikCompletionDialogContent(
    title: String,
    coverImageUrl: String?,
    popupTypeForLog: String,
    styleId: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    val theme = AppTheme.colors
    // Modifier order matters: the shadow comes before the clip so it can draw outside the rounded
    // edge, and the clip comes before the background so the card fill is rounded.
    Column(
        modifier = Modifier
            .width(280.dp)
            .commonShadow(radius = 36.dp)
            .clip(RoundedCornerShape(36.dp))
            .background(theme.cardBackground),
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The 280dp height matches the card width, so the cover area is square.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(280.dp),
            contentAlignment = Alignment.TopStart
        ) {
            if (!coverImageUrl.isNullOrBlank()) {
                AsyncImage(
                    model = OssUrlUtils.toDownloadUrl(coverImageUrl),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .background(theme.pageBackground),
                    contentScale = ContentScale.Crop
                )
            } else {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(theme.pageBackground),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = CommonIcons.emptyIcon),
                        contentDescription = null,
                        modifier = Modifier.size(80.dp)
                    )
                }
            }
            // Padding is applied before size, so the 36dp circle sits 16dp from the top and end.
            // The trailing 8dp padding leaves a 20dp icon inside a 36dp touch area.
            Image(
                painter = painterResource(CommonIcons.commonClose),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 16.dp, end = 16.dp)
                    .size(36.dp)
                    .background(theme.closeButtonBackground, CircleShape)
                    .debounceClick { onDisagreeClick(popupTypeForLog, styleId, onDismiss) }
                    .padding(8.dp),
                colorFilter = tint(theme.iconTint)
            )
        }
        Text(
            text = title,
            fontSize = 17.sp,
            fontWeight = FontWeight.W600,
            color = theme.primaryText,
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .padding(top = 12.dp, bottom = 24.dp)
        )
        // The single button is weighted 1f, so it spans the full row width less the 16dp side
        // padding.
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(bottom = 16.dp)
                .fillMaxWidth()
                .height(48.dp),
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            DialogButton(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                button = StandardDialogButton(
                    text = "去看看",
                    textColor = theme.buttonText,
                    textSize = 15.sp,
                    pressedBackgroundColor = theme.secondaryText,
                    fontWeight = FontWeight.W500,
                    onClick = { onAgreeClick(popupTypeForLog, styleId, onConfirm) }
                ),
                shape = RoundedCornerShape(26.dp)
            )
        }
    }
}
