/*
 * Draws a fixed-width card dialog with a title, optional caller-supplied content and one or two
 * full-width buttons stacked vertically. StandardVerticalDialog wraps StandardVerticalDialogCard
 * in a platform Dialog and passes it the theme background and primary text colors. The card takes
 * its colors as parameters, so it can also be used outside a Dialog. With a secondary button, both
 * buttons sit in a column 12dp apart with the primary on top. Without one, only the primary button
 * is drawn. Each button is tagged with its own testTag, or a fixed default string when that is
 * null.
 */
package compose.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.compose2.debugTestTag
import kert.AppTheme

/**
 * 垂直按钮对话框 - 按钮堆叠布局
 *
 * @param modifier 修饰符
 * @param title 对话框标题
 * @param content 内容区域（可选，由调用方实现）
 * @param primaryButton 主按钮配置
 * @param secondaryButton 次按钮配置（可选）
 * @param onDismiss 用户请求关闭对话框时的回调（如按返回键）
 * @param dismissOnBackPress 是否在按返回键时关闭对话框，默认为 false
 */
@Deprecated("非全局性质弹窗，建议使用BaseOverlay,否则会导致路由跳转页面时的预测性返回问题")
@Composable
fun StandardVerticalDialog(
    modifier: Modifier = Modifier,
    title: String,
    content: (@Composable () -> Unit)? = null,
    primaryButton: StandardDialogButton,
    secondaryButton: StandardDialogButton? = null,
    onDismiss: () -> Unit = {},
    dismissOnBackPress: Boolean = false
) {
    // Outside clicks never dismiss. With the default dismissOnBackPress of false, onDismiss is
    // never triggered by the user either, so the caller hides the dialog by no longer composing
    // it.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = dismissOnBackPress,
            dismissOnClickOutside = false
        )
    ) {
        // Theme colors are read here, at the call site, because the card itself only takes
        // explicit colors.
        StandardVerticalDialogCard(modifier, AppTheme.colors.background, title, AppTheme.colors.textPrimary, content, primaryButton, secondaryButton)
    }
}

/**
 * The 280dp card of [StandardVerticalDialog]: title, optional content and one or two stacked
 * buttons; also shown inside overlays.
 */
@Composable
fun StandardVerticalDialogCard(
    modifier: Modifier,
    containerColor: Color,
    title: String,
    titleColor: Color,
    content: (@Composable () -> Unit)?,
    primaryButton: StandardDialogButton,
    secondaryButton: StandardDialogButton?,
) {
    // The caller's modifier comes first in the chain and the fixed 280dp width is appended after
    // it, so any size modifiers the caller passes are combined with this width.
    Card(
        modifier = modifier.width(280.dp),
        shape = RoundedCornerShape(36.dp),
        colors = CardDefaults.cardColors(
            containerColor = containerColor
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 8.dp
        )
    ) {
        // The padding is asymmetric: 24dp on top and 16dp on the other sides. The inner title
        // column adds 4dp horizontally, so the title and content start 20dp from the card edge
        // while the buttons start at 16dp.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 内容区域和标题
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp, vertical = 0.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 标题
                Text(
                    text = title,
                    color = titleColor,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Start
                )

                // 如果有内容区域，添加间距和内容
                if (content != null) {
                    // This 16dp gap is added only when content exists, so a title-only card has
                    // just the 24dp gap below between the title and the buttons.
                    Spacer(modifier = Modifier.height(16.dp))
                    // The content is placed in the inner column, which is left-aligned and inset
                    // by 4dp, and its height is not limited here, so tall content makes the card
                    // grow.
                    content()
                }
            }

            // This gap is always present. From the title to the buttons the spacing is 24dp
            // without content, or 16dp plus the content height plus 24dp with it. The buttons
            // below are all 48dp tall with 25dp corners, so two buttons take 48 + 12 + 48 = 108dp.
            Spacer(modifier = Modifier.height(24.dp))

            // 按钮区域 - 根据是否有次按钮选择布局
            if (secondaryButton != null) {
                // 有两个按钮时，使用垂直堆叠布局
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // 主按钮（上方）
                    DialogButton(
                        button = primaryButton,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp)
                            .debugTestTag(primaryButton.testTag ?: "dialog_primary_button"),
                        shape = RoundedCornerShape(25.dp)
                    )
                    // 次按钮（下方）
                    DialogButton(
                        button = secondaryButton,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp)
                            .debugTestTag(
                                secondaryButton.testTag ?: "dialog_secondary_button"
                            ),
                        shape = RoundedCornerShape(25.dp)
                    )
                }
            } else {
                // 只有一个主按钮时，直接放置该按钮
                DialogButton(
                    button = primaryButton,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .debugTestTag(primaryButton.testTag ?: "dialog_primary_button"),
                    shape = RoundedCornerShape(25.dp)
                )
            }
        }
    }
}
