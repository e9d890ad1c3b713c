/*
 * Shows a bottom-anchored sheet that asks the user to spend unlockCost to unlock a story, with a
 * close button and a confirm button. On first composition it runs a show-tracking call. Each click
 * builds a one-off action object from the same initParam, groupType and unlockCost plus the
 * caller's callback, then invokes it. A dismiss through BaseOverlay itself calls onClose directly
 * and skips LaterUnlockCloseAction. Vertically, the cost text sits on top of the points icon, and
 * the confirm button hangs 24dp below that text.
 */
package zendario.unlock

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
import androidx.compose.runtime.LaunchedEffect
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
import app.swipe.anim.BaseOverlay
import app.swipe.anim.TransitionType
import com.callelor.moment.home.R
import drawable.CommonIcons
import drawable.Dimens
import icons.closePainter
import app.compose2.debounceClick
import app.compose2.debugTestTag
import recharge.PointRechargeInitParam
import kert.AppTheme
import compose.widget.StandardDialogButton
import compose.widget.DialogButton

/**
 * groupType defaults to "0" and is passed unchanged to the tracker and to both actions.
 */
@Composable
fun StoryUnlockOverlay(
    initParam: PointRechargeInitParam,
    unlockCost: Int,
    onClose: () -> Unit,
    onUnlock: () -> Unit,
    groupType: String = "0",
) {
    // The Unit key makes this run once when the overlay enters composition. Later changes to
    // initParam or unlockCost do not re-run it, and leaving composition cancels it.
    LaunchedEffect(Unit) {
        // The tracker is built and then invoked with the effect's coroutine scope.
        PopupShowTracker(initParam, groupType, unlockCost)(this)
    }
    BaseOverlay(
        exitTransitionType = TransitionType.SLIDE_BOTTOM_IN_FADE_OUT,
        contentAlignment = Alignment.BottomCenter,
        onDismissAction = onClose,
        content = {
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppTheme.colors.background, RoundedCornerShape(32.dp, 32.dp, 0.dp, 0.dp))
                    .navigationBarsPadding(),
            ) {
                // createRefs supplies one reference per constrained child.
                val (close, points, desc, tips) = createRefs()
                // The click modifier comes before background and padding, so the whole 28dp circle
                // is tappable. The 6dp padding leaves 16dp for the drawn icon.
                Image(
                    modifier = Modifier
                        .size(28.dp)
                        .debugTestTag("pinecone_unlock_close_button")
                        .debounceClick { LaterUnlockCloseAction(initParam, groupType, unlockCost, onClose).invoke() }
                        .background(AppTheme.colors.border, CircleShape)
                        .padding(6.dp)
                        .constrainAs(close) {
                            // Only top and start are linked, so the button sits 44dp down at the
                            // left edge with no side inset.
                            top.linkTo(parent.top, 44.dp)
                            start.linkTo(parent.start)
                        },
                    painter = CommonIcons.closePainter(),
                    contentDescription = "关闭",
                    colorFilter = ColorFilter.tint(AppTheme.colors.primaryText)
                )
                // With only horizontal links this icon is centered across the width. It has no
                // vertical link, so it sits at the parent's top.
                Image(
                    modifier = Modifier
                        .size(80.dp)
                        .constrainAs(points) {
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        },
                    painter = painterResource(id = R.drawable.home_icon_userprofile_points),
                    contentDescription = null
                )
                // The text is the formatted string resource with unlockCost filled in.
                Text(
                    modifier = Modifier.constrainAs(desc) {
                        // Linking all four sides to the icon centers the text on it in both axes.
                        start.linkTo(points.start)
                        end.linkTo(points.end)
                        top.linkTo(points.top)
                        bottom.linkTo(points.bottom)
                        // wrapContent lets the text take its own width, so text wider than 80dp
                        // overflows the icon evenly on both sides.
                        width = Dimension.wrapContent
                    },
                    text = stringResource(R.string.home_flavor_unlock_cost, unlockCost),
                    color = AppTheme.colors.primaryText,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.W600,
                )

                // The button is placed from desc, not from the icon. A taller text line therefore
                // pushes the button down.
                DialogButton(
                    modifier = Modifier
                        .debugTestTag("pinecone_unlock_confirm_button")
                        .constrainAs(tips) {
                            top.linkTo(desc.bottom, margin = 24.dp)
                            // The start and end links with 16dp margins center the button between
                            // those insets.
                            start.linkTo(parent.start, 16.dp)
                            end.linkTo(parent.end, 16.dp)
                        }
                        .height(Dimens.commonBottomButtonHeight),
                    button = StandardDialogButton.confirm(
                        stringResource(id = R.string.home_ai_unlock_story)
                    ) { LaterUnlockConfirmAction(initParam, groupType, unlockCost, onUnlock).invoke() },
                    shape = CircleShape,
                )
            }
        }
    )
}
