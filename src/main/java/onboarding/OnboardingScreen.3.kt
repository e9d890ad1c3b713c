package onboarding

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.media3.exoplayer.ExoPlayer
import com.callelor.moment.home.HomeFontIds
import com.callelor.moment.home.R
import app.animation2.AnimationConstants
import app.animation2.OnboardingAnimator
import app.geometry.DesignScaler
import kert.AppTheme
import kotlinx.coroutines.bijq_2

abstract class OnboardingScreen {
    companion object {
        private val BangFontFamily = FontFamily(Font(HomeFontIds.bangfontwanku))

        @Composable
        private fun Frame9StackLayer(
            animator: OnboardingAnimator,
            density: Float,
            players: List<ExoPlayer>,
            scope: bijq_2,
        ) {
            // Reading these states here recomposes the layer whenever the view size changes.
            val viewW = animator.viewWidth.floatValue
            val viewH = animator.viewHeight.floatValue

            val frontCenter = DesignScaler.scaleOffset(AnimationConstants.getFrame9FrontCardCenter(), viewW, viewH)
            val startPosition = animator.startPosition.value
            // Offset.Zero means no start position has been set yet, so a real position at the
            // origin also falls back to the scaled design point.
            val animStart = if (startPosition != Offset.Zero) startPosition else DesignScaler.scaleOffset(AnimationConstants.getFrame9MidCardCenter(), viewW, viewH)
            val endPosition = animator.getEndPosition()
            // Same Offset.Zero fallback as the start position, using the back-card design point.
            val animEnd = if (endPosition != Offset.Zero) endPosition else DesignScaler.scaleOffset(AnimationConstants.getFrame9BackCardCenter(), viewW, viewH)
            val cardSize = DesignScaler.scaleSize(AnimationConstants.getFrame9CardInnerSize(), viewW, viewH)
            val cardOrder = animator.getCardOrder()

            val cardColor = AppTheme.getColors().cardBackground
            val swipeOffsetX = remember { mutableFloatStateOf(0f) }
            val swipeOffsetY = remember { mutableFloatStateOf(0f) }

            // The hit area is centred on animEnd and is twice the card size. With a 300 px card,
            // density 3 and animEnd.x of 600, it starts at 100 dp and is 200 dp wide.
            val hitSize = Modifier
                .offset(
                    x = Dp((animEnd.x.toFloat() - cardSize.width.toFloat()) / density),
                    y = Dp((animEnd.y.toFloat() - cardSize.height.toFloat()) / density),
                )
                .size(
                    width = Dp(cardSize.width.toFloat() * 2 / density),
                    height = Dp(cardSize.height.toFloat() * 2 / density),
                )
                .zIndex(10f)

            val active = animator.isInteractive()
            // The handler is rebuilt only for a new animator. The pointerInput key restarts
            // gesture handling whenever interactivity changes.
            val tapHandler = remember(animator) {
                TapHandler(animator)
            }
            val withTap = hitSize.pointerInput(active, tapHandler)

            val swipeActive = animator.isInteractive()
            val swipeHandler = remember(animator, scope) {
                DragHandler(
                    animator = animator,
                    scope = scope,
                    swipeOffsetX = swipeOffsetX,
                    swipeOffsetY = swipeOffsetY,
                )
            }
            // Tap and drag detection are chained on one box, so both read the same enlarged hit
            // area.
            Box(modifier = withTap.pointerInput(swipeActive, swipeHandler))

            // Back card first so the front card is drawn on top.
            listOf(2, 1, 0).forEach { rank ->
                val playerIndex = cardOrder[rank] % players.size
                val isFront = rank == 0
                val finished = isFront && animator.finished.value
                val swipedOut = isFront && animator.animatingOut.value

                val targetStack = when (rank) {
                    0 -> frontCenter
                    1 -> animStart
                    else -> animEnd
                }

                // Only the front card reads the finish or swipe-out values. Finished takes
                // precedence over swiped out.
                val innerTilt = when {
                    finished -> animator.cardFlipD.floatValue
                    swipedOut -> animator.cardRotation.floatValue
                    isFront -> animator.cardTilt.floatValue
                    rank == 1 -> animator.cardSkew.floatValue
                    else -> animator.skewRate.floatValue
                }
                val spinR = when {
                    finished -> animator.cardFlipSpin.floatValue
                    swipedOut -> animator.cardScaleX.floatValue
                    isFront -> animator.cardSpin.floatValue
                    rank == 1 -> animator.cardSlideX.floatValue
                    else -> animator.cardSlideY.floatValue
                }
                // A swiped-out front card gets 3. Otherwise the value steps down by rank: 2, 1, 0.
                val tiltK = if (swipedOut) 3f else if (rank == 0) 2f else if (rank == 1) 1f else 0f
                val liftY = when {
                    finished -> animator.cardFlipLift.floatValue
                    swipedOut -> animator.cardLift.floatValue
                    else -> 0f
                }
                val depthOffset = when {
                    finished -> animator.cardFlipC.floatValue
                    swipedOut -> animator.cardDepth.floatValue
                    else -> 0f
                }
                val scaleFactor = when {
                    finished -> animator.cardFlipScale.floatValue
                    swipedOut -> animator.cardScaleY.floatValue
                    else -> 1f
                }

                // Keying by player index keeps each card's composition with its player when
                // cardOrder reorders the ranks.
                key(playerIndex) {
                    Frame9VideoCard(
                        player = players[playerIndex],
                        isDismissed = animator.dismissed.value,
                        cardPos = targetStack,
                        cardSize = cardSize,
                        yaw = innerTilt,
                        scaleX = spinR,
                        scaleY = scaleFactor,
                        depthOffset = depthOffset,
                        density = density,
                        backgroundColor = cardColor,
                        lift = liftY,
                        innerScale = tiltK,
                    )
                }
            }
        }

        @Composable
        private fun Frame9TitleLayer(
            animator: OnboardingAnimator,
            density: Float,
        ) {
            val fontScale = rememberFontScale()
            val viewW = animator.viewWidth.floatValue
            val viewH = animator.viewHeight.floatValue

            val penOrigin = AnimationConstants.getFrame9TitlePenOrigin()
            // The constant holds raw float bits, which are reinterpreted rather than converted
            // numerically.
            val penY = Float.fromBits(penOrigin.toInt()).toFloat()
            // Scales from an 844-unit design height. On a 1688 px view, a pen y of 100 becomes
            // 200.
            val titleY = (penY * (viewH / 844f))

            Text(
                text = stringResource(R.string.home_onboarding_frame9_title),
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .graphicsLayer {
                            // Lifts the title 12 dp, converted to pixels, above the scaled pen
                            // position.
                            translationY = titleY - density * 12f
                            // The title fades in with sendProgress.
                            alpha = animator.sendProgress.floatValue
                        },
                style =
                    TextStyle(
                        color = AppTheme.getColors().titleText,
                        fontSize = (24f * fontScale).sp,
                        fontFamily = BangFontFamily,
                        letterSpacing = 1.2f.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = (40f * fontScale).sp,
                    ),
            )
        }
    }
}
