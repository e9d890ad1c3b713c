/*
 * Shows a modal confirmation card for creating with a chosen style: a square preview image, a
 * title naming the style, and Cancel and Create buttons side by side. Each button first reports a
 * "page_click" analytics event carrying the style name and id, then calls the caller's callback.
 * The dialog holds no state of its own, so the caller decides when it is shown and must remove it
 * itself. A preview renders it with only a style name.
 */
package app.dispatch3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import analytics.AppLogEventBuilder
import coil3.compose.AsyncImage
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R
import kert.AppTheme

/**
 * All inputs except onDismiss are optional, and null strings are turned into empty strings
 * wherever they are used. Create never calls onDismiss, so the caller has to hide the dialog from
 * onCreate if it should close.
 */
@Composable
fun StyleConfirmDialog(
    imageUrl: String? = null,
    styleName: String? = null,
    styleId: String? = null,
    onDismiss: () -> Unit,
    onCreate: (() -> Unit)? = null
) {
    // A back press or a tap outside the card reaches onDismiss directly, without the analytics
    // event that the Cancel button sends.
    Dialog(onDismissRequest = onDismiss) {
        // The card is a fixed 280dp wide with 36dp rounded corners. It has only bottom padding, so
        // the image runs edge to edge at the top.
        Column(
            modifier = Modifier
                .width(280.dp)
                .background(
                    color = AppTheme.colors.dialogBackground,
                    shape = RoundedCornerShape(36.dp)
                )
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // With a null imageUrl the conversion is skipped and AsyncImage gets a null model, so
            // no image is loaded.
            val displayUrl = imageUrl?.let { OssUrlUtils.toDownloadUrl(it) }
            // fillMaxWidth with aspectRatio(1f) makes a 280dp by 280dp square. Its top corners are
            // clipped to the card's 36dp radius so the image follows the rounded top, and Crop
            // fills the square whatever the source shape.
            AsyncImage(
                model = displayUrl,
                contentDescription = "画风预览",
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(topStart = 36.dp, topEnd = 36.dp)),
                contentScale = ContentScale.Crop
            )

            Spacer(modifier = Modifier.height(16.dp))

            // The style name fills the format argument of the string resource. A null name leaves
            // that slot empty rather than failing.
            Text(
                text = stringResource(R.string.home_style_create_with_format, styleName.orEmpty()),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                color = AppTheme.colors.accentColor,
                fontSize = 17.sp,
                fontWeight = FontWeight.W600,
                textAlign = TextAlign.Start,
                lineHeight = 24.sp
            )

            Spacer(modifier = Modifier.height(24.dp))

            // Both buttons have weight 1f in a row that is 248dp wide after padding. Taking away
            // the 12dp spacer leaves 236dp, so each button is 118dp.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Both buttons send the same event apart from click_name. style_id and
                // custom_style_id both take styleId, and the event is reported before the callback
                // runs.
                TextButton(
                    onClick = {
                        val event = AppLogEventBuilder.create("page_click")
                            .put("current_page", "copy_project_style")
                        event.put("click_name", "cancel")
                        event.put("style_name", styleName.orEmpty())
                        event.put("style_id", styleId.orEmpty())
                        event.put("custom_style_id", styleId.orEmpty())
                        event.report()
                        onDismiss()
                    },
                    modifier = Modifier
                        .weight(1f)
                        .height(48.dp)
                        .background(
                            color = AppTheme.colors.neutralColor,
                            shape = RoundedCornerShape(26.dp)
                        )
                ) {
                    Text(
                        stringResource(R.string.button_cancel),
                        color = AppTheme.colors.textColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W600,
                    )
                }
                Spacer(modifier = Modifier.width(12.dp))
                // If onCreate is null the click still logs a "create" event, but nothing else
                // happens and the dialog stays open.
                TextButton(
                    onClick = {
                        val event = AppLogEventBuilder.create("page_click")
                            .put("current_page", "copy_project_style")
                        event.put("click_name", "create")
                        event.put("style_name", styleName.orEmpty())
                        event.put("style_id", styleId.orEmpty())
                        event.put("custom_style_id", styleId.orEmpty())
                        event.report()
                        onCreate?.invoke()
                    },
                    modifier = Modifier
                        .weight(1f)
                        .height(48.dp)
                        .background(
                            color = AppTheme.colors.accentColor,
                            shape = RoundedCornerShape(26.dp)
                        )
                ) {
                    Text(
                        stringResource(R.string.home_style_create_action),
                        color = AppTheme.colors.errorColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W600
                    )
                }
            }
        }
    }
}

@Composable
@Preview(showBackground = true)
private fun StyleConfirmDialogPreview() {
    // Only styleName is set, so the preview has no image and its Create button has no action.
    StyleConfirmDialog(
        styleName = "水彩风格",
        onDismiss = {}
    )
}
