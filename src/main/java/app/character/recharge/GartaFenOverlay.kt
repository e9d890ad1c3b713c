/*
 * Draws a bottom-anchored unlock sheet that shows the character unlock cost with a points icon, a
 * close icon and an unlock button. BaseOverlayEx supplies the slide-in/fade-out transition and
 * dismissal, and the ConstraintLayout inside positions the four elements. onClose is reached both
 * from the overlay's dismiss action and from the close icon, while onUnlock is called only from
 * the button.
 */
package app.character.recharge

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.compose2.debounceClick
import app.swipe.anim.TransitionType
import com.callelor.moment.home.R
import compose.widget.DialogButton
import compose.widget.StandardDialogButton
import drawable.CommonIcons
import drawable.Dimens
import navigation.overlay.BaseOverlayEx
import kert.AppTheme

/**
 * 人物解锁弹窗
 *
 * 使用 BaseOverlayEx 从底部滑入、淡出，内容贴底显示：
 * - 顶端32dp圆角，其余部分直角，背景使用 colors.background
 * - 左上角 28dp 关闭按钮（圆形背景 accent，图标 META_XMARK 以 colors.text 着色）
 * - 中央：积分图标 + 解锁花费文案
 * - 底部：解锁按钮
 */
@Composable
fun GartaFenOverlay(
    unlockCost: Int,
    onClose: () -> Unit,
    onUnlock: () -> Unit,
) {
    // Dismissal is routed to onClose, the same callback the close icon uses, so the caller sees
    // one exit path whichever way the sheet is dismissed.
    BaseOverlayEx(
        transition = TransitionType.SLIDE_BOTTOM_IN_FADE_OUT,
        alignment = Alignment.BottomCenter,
        onDismissAction = onClose,
    ) {
        // The background is applied before navigationBarsPadding, so the rounded background also
        // covers the navigation bar inset while the constrained children are laid out above it.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.background, RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp))
                .navigationBarsPadding()
        ) {
            // Each ref is used by exactly one constrainAs block below; a new element needs its own
            // ref added here.
            val (closeRef, iconRef, tipRef, unlockRef) = createRefs()

            // 左上角关闭按钮
            Image(
                painter = painterResource(CommonIcons.commonClose),
                contentDescription = "关闭",
                modifier = Modifier
                    .size(28.dp)
                    .debounceClick { onClose() }
                    .background(AppTheme.colors.accent, CircleShape)
                    .padding(6.dp)
                    .constrainAs(closeRef) {
                        // The close icon links only to the parent, so it does not push the points
                        // icon down. It occupies 18 to 46dp vertically, inside the icon's 24 to
                        // 104dp band, and relies on horizontal separation instead.
                        top.linkTo(parent.top, 18.dp)
                        start.linkTo(parent.start, 20.dp)
                    },
                colorFilter = ColorFilter.tint(AppTheme.colors.text)
            )

            // 中央积分图标
            Image(
                painter = painterResource(R.drawable.home_icon_userprofile_points),
                contentDescription = null,
                modifier = Modifier
                    .size(80.dp)
                    .constrainAs(iconRef) {
                        top.linkTo(parent.top, 24.dp)
                        centerHorizontallyTo(parent)
                    }
            )

            // 解锁花费文案
            Text(
                text = stringResource(R.string.home_flavor_unlock_character_cost, unlockCost),
                modifier = Modifier.constrainAs(tipRef) {
                    // The text hangs from the icon's bottom: 24dp plus 80dp plus 16dp puts its top
                    // at 120dp.
                    top.linkTo(iconRef.bottom, 16.dp)
                    centerHorizontallyTo(parent)
                },
                color = AppTheme.colors.text,
                fontSize = 20.sp,
                fontWeight = FontWeight.W600,
            )

            // 解锁按钮
            DialogButton(
                Modifier
                    .constrainAs(unlockRef) {
                        // Nothing links to the parent bottom, so the wrapped layout height ends at
                        // the button's bottom edge.
                        top.linkTo(tipRef.bottom, 16.dp)
                        start.linkTo(parent.start, 48.dp)
                        end.linkTo(parent.end, 48.dp)
                        // fillToConstraints stretches the button between the 48dp margins. A
                        // 360dp-wide sheet gives a 264dp-wide button.
                        width = Dimension.fillToConstraints
                    }
                    .height(Dimens.commonBottomButtonHeight),
                StandardDialogButton(
                    text = stringResource(R.string.home_ai_unlock_character),
                    onClick = { onUnlock() }
                ),
                CircleShape
            )
        }
    }
}
