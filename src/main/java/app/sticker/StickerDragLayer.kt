/*
 * Full-screen overlay for dragging a sticker, built as one ConstraintLayout. An outline area sized
 * by StickerDragLineConstraints sits at the start. A 2dp line placed by StickerDeleteConstraints
 * has a hint text under it. A round delete target sits below the outline area. The layout takes no
 * state of its own: inDeleteArea switches the background tint and the dashed outline, and
 * isDeleteReady switches the target's fill and label.
 */
package app.sticker

import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import kert.AppTheme
import app.compose2.dashedBorder
import app.profile.OcLayoutParams
import app.shadow.commonShadow
import com.callelor.moment.home.R

@Composable
fun StickerDragLayer(
    ocLayoutParams: OcLayoutParams,
    inDeleteArea: Boolean,
    isDeleteReady: Boolean,
) {
    // Read during composition so the Canvas draw block, which runs in DrawScope, only uses this
    // captured value.
    val lineColor = AppTheme.colors.textPrimary

    // While inDeleteArea is true, the whole layer takes the delete hint colour instead of the
    // normal drag background.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(
                if (inDeleteArea) {
                    AppTheme.colors.deleteHintColor
                } else {
                    AppTheme.colors.dragLayerBackground
                }
            )
    ) {

        // stickerLine and stickerLineFill are the anchors here: the hint text hangs off the line's
        // bottom and the delete target off the outline's bottom.
        val (
            stickerLine,
            stickerLineFill,
            stickerLineHint,
            stickerDeleteContainer
        ) = createRefs()
        // Keying remember on ocLayoutParams keeps the same constraint object across recompositions
        // and builds a new one only when the params change.
        Box(
            modifier = Modifier.constrainAs(
                stickerLine,
                remember(ocLayoutParams) { StickerDragLineConstraints(ocLayoutParams) }
            ).then(
                if (inDeleteArea) {
                    // The rounded dashed outline is added only inside the delete area. Otherwise
                    // the plain Modifier adds nothing.
                    Modifier.dashedBorder(
                        width = 2.dp,
                        color = AppTheme.colors.deleteHintColor,
                        shape = RoundedCornerShape(32.dp),
                        dashOn = 10.dp,
                        dashOff = 10.dp
                    )
                } else {
                    Modifier
                }
            )
        )
        // The Canvas is 2dp tall and parent-wide minus the start margin, and drawRect with no size
        // fills that whole area as a solid line.
        Canvas(
            modifier = Modifier
                .constrainAs(
                    stickerLineFill,
                    remember(ocLayoutParams) { StickerDeleteConstraints(ocLayoutParams) }
                )
                .height(2.dp)
        ) {
            drawRect(color = lineColor)
        }
        Text(
            text = stringResource(R.string.home_profile_sticker_drag_line_hint),
            modifier = Modifier.constrainAs(stickerLineHint) {
                // The hint is placed directly under the drawn line and centred across the full
                // layer.
                top.linkTo(stickerLineFill.bottom)
                centerHorizontallyTo(parent)
            },
            color = AppTheme.colors.textPrimary,
            fontSize = 12.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center,
        )
        // The target has no fixed size, so it wraps its label. Its modifiers draw in chain order:
        // shadow, then circle background, then dashed border, then the optional ready fill.
        Box(
            modifier = Modifier
                .constrainAs(stickerDeleteContainer) {
                    top.linkTo(stickerLine.bottom)
                    centerHorizontallyTo(parent)
                }
                .commonShadow()
                .background(AppTheme.colors.circleBackground, CircleShape)
                .dashedBorder(
                    width = 2.dp,
                    color = AppTheme.colors.deleteHintColor,
                    dashOn = 10.dp,
                    dashOff = 10.dp
                )
                .then(
                    if (isDeleteReady) {
                        // This fill comes after the plain circle background in the chain, so when
                        // ready it paints over it in the delete colour.
                        Modifier.background(AppTheme.colors.deleteHintColor, CircleShape)
                    } else {
                        Modifier
                    }
                ),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(
                    if (isDeleteReady) {
                        R.string.home_profile_sticker_release_delete_hint
                    } else {
                        R.string.home_profile_sticker_drag_delete_hint
                    }
                ),
                color = AppTheme.colors.deleteTextColor,
                fontSize = 17.sp,
                fontWeight = FontWeight.W500,
                textAlign = TextAlign.Center,
            )
        }
    }
}
