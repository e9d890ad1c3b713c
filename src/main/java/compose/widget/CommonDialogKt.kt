/*
 * Renders a centered modal message card with a title, an optional body and up to two buttons, all
 * inside FullScreenDialog. No visibility state is kept here, so the dialog stays on screen until
 * the caller stops composing it, for example from inside onCancel or onConfirm. onCancel is
 * reached through three paths: the dialog's dismiss request, a tap on the backdrop and the cancel
 * button. The caller cannot tell these apart. A blank button label removes that button, and the
 * divider between the buttons goes with it.
 */
package compose.widget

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import app.compose2.debugTestTag
import com.callelor.moment.common.StringResIds
import kert.AppTheme

/**
 * 通用消息弹窗
 */
@Composable
fun CommonDialog(
    title: String,
    text: AnnotatedString? = null,
    cancelText: String = stringResource(StringResIds.common_cancel),
    cancelColor: Color? = null,
    confirmText: String = stringResource(StringResIds.common_confirm),
    confirmColor: Color? = null,
    cancelable: Boolean = false,
    dismissOnBackPress: Boolean = false,
    onCancel: () -> Unit = {},
    onConfirm: () -> Unit = {}
){
    // A null color falls back to the theme's primary text color, so callers only pass a color when
    // a button should stand out from the default.
    val cancelTextColor: Color = cancelColor ?: AppTheme.colors.textPrimary
    val confirmTextColor: Color = confirmColor ?: AppTheme.colors.textPrimary

    // cancelable drives both the dialog's own outside-click dismissal and the backdrop tap below,
    // so the two stay in step. Back-press dismissal is set separately and is also off by default.
    FullScreenDialog(
        dismissOnClickOutside = cancelable,
        dismissOnBackPress = dismissOnBackPress,
        onDismissRequest = onCancel,
    ) {
        // This full-screen layer sits behind the card and sends taps outside it to onCancel. Its
        // debounceClick is gated by cancelable.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .debounceClick(
                    enabled = cancelable,
                    onClick = onCancel
                )
        ) {
            // The card has a fixed 280dp width. With the 20dp horizontal padding below, the title
            // and body wrap within 240dp, so a long title makes the card taller rather than wider.
            Surface(
                modifier = Modifier
                    .align(Alignment.Center)
                    .width(280.dp)
                    .debugTestTag("common_center_dialog_container"),
                shape = RoundedCornerShape(20.dp),
                color = AppTheme.colors.surface,
            ) {
                // The outer column stacks three bands with no gaps: the padded text block, a 0.5dp
                // divider and the 48dp button row. The divider and button row span the card edge
                // to edge because only the inner text column is padded.
                Column(modifier  = Modifier.fillMaxWidth()) {
                    Column(//[info] 标题和正文内容列
                        modifier = Modifier
                            .padding(horizontal = 20.dp, vertical = 24.dp)
                            .fillMaxWidth(),
                    ) {
                        // The title is always shown, even when it is empty. It keeps textPrimary
                        // whatever cancelColor or confirmColor are set to.
                        Text(
                            text = title,
                            modifier = Modifier.fillMaxWidth(),
                            color = AppTheme.colors.textPrimary,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.W500,
                            textAlign = TextAlign.Center,
                        )
                        // isNullOrEmpty hides only a null or zero-length body. The button labels
                        // use isNotBlank instead, so a body made only of spaces still renders as a
                        // blank line offset by 8dp.
                        if (!text.isNullOrEmpty()) {
                            Text(
                                text = text,
                                modifier = Modifier
                                    .padding(top = 8.dp)
                                    .fillMaxWidth(),
                                color = AppTheme.colors.textSecondary,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.W500,
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(0.5.dp)
                            .background(AppTheme.colors.divider)
                    )
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {//[info] 底部按钮行
                        // The cancel button stays tappable regardless of cancelable, because that
                        // flag only gates the backdrop and outside-click dismissal. A blank label
                        // such as "" or "  " drops the button entirely.
                        if (cancelText.isNotBlank()){
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxHeight()
                                    .debugTestTag("dialog_secondary_button")
                                    .debounceClick(
                                        onClick = onCancel,
                                    )
                            ) {
                                Text(
                                    text = cancelText,
                                    modifier = Modifier.fillMaxWidth().align(Alignment.Center)
                                        .padding(horizontal = 10.dp),
                                    color = cancelTextColor,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.W500,
                                    textAlign = TextAlign.Center,
                                )
                            }
                        }

                        // Both buttons carry weight 1f, so they split the width left after this
                        // 0.5dp line: (280 − 0.5) / 2 = 139.75dp each.
                        if (cancelText.isNotBlank() && confirmText.isNotBlank()) { //两个按钮都显示时才需要分割线
                            Box(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .width(0.5.dp)
                                    .background(AppTheme.colors.divider)
                            )
                        }

                        // When cancelText is blank, this box is the row's only weighted child and
                        // takes the full 280dp. If both labels are blank, the row still takes its
                        // 48dp height but stays empty.
                        if (confirmText.isNotBlank()){ // 如果按钮2文本为空,则不渲染此组件
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxHeight()
                                    .debugTestTag("dialog_primary_button")
                                    .debounceClick(
                                        onClick = onConfirm,
                                    )
                            ) {
                                Text(
                                    modifier = Modifier.fillMaxWidth().align(Alignment.Center)
                                        .padding(horizontal = 10.dp),
                                    text = confirmText,
                                    color = confirmTextColor,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.W500,
                                    textAlign = TextAlign.Center,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The preview sets cancelText to "" to show the single-button layout, and uses a long repeated
 * title to check wrapping inside the 240dp text area. text is left null, so no body line appears.
 */
@Composable
@Preview(showBackground = false)
@Suppress("MaxLineLength")
fun CommonDialogPreview() {
    CommonDialog(
        title = "确认删除作品?确认删除作品?确认删除作品?确认删除作品?确认删除作品?确认删除作品?确认删除作品?确认删除作品?",
        cancelText = "",
    )
}
