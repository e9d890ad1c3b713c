/*
 * Draws the onboarding text overlays for two frames, with every transform and fade read from
 * OnboardingAnimator state inside graphicsLayer blocks. Frame 4 types out a string: the revealed
 * prefix is drawn opaque and the rest transparent, and a blurred full-string copy sits under it
 * while overlayZoom is positive. Frame 6 places a second string at a pen origin scaled from a
 * 390x844 reference layout, then shifts it by the animator offset and fades it with shakeY. A card
 * helper turns card and breathing state, given in radians, into layer transforms.
 */
package oags

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.PI

import app.animation2.AnimationConstants
import app.animation2.OnboardingAnimator
import app.cardstack.BreathingOffset
import app.cardstack.CardVisualState
import com.callelor.moment.home.HomeFontIds
import com.callelor.moment.home.R
import kert.AppTheme
import onboarding.rememberFontScale

private val BangFontFamily = FontFamily(Font(HomeFontIds.bangfontwanku))

private fun GraphicsLayerScope.cardLayerGraphics(
    card: CardVisualState,
    breath: BreathingOffset,
    cameraDistanceValue: Float,
    defaultCornerRadiusValue: Float,
) {
    // The card size is subtracted so that card.center becomes the layer's center; for example,
    // center x 200 with width 100 gives 150, plus the breathing offset.
    translationX = card.center.x - card.size.width / 2f + breath.translationX
    translationY = card.center.y - card.size.height / 2f + breath.translationY
    scaleX = card.scale + breath.scaleOffset
    scaleY = card.scale + breath.scaleOffset
    // Tilts are stored in radians and converted to degrees, so xTilt of PI/6 becomes 30.
    rotationX = card.xTilt * 180f / PI.toFloat()
    rotationY = card.yTilt * 180f / PI.toFloat()
    // The breathing rotation is added before conversion, so it is also in radians.
    rotationZ = (card.zRotation + breath.rotationOffset) * 180f / PI.toFloat()
    alpha = card.alpha
    cameraDistance = cameraDistanceValue
    shape = RoundedCornerShape(defaultCornerRadiusValue.dp)
    // A shape is set but clip is off, so content is not cut to the rounded corners.
    clip = false
}

@Composable
internal fun Frame4TextLayer(
    animator: OnboardingAnimator,
) {
    // Both text copies share this upward shift, which keeps the blur aligned with the sharp text.
    val baselineOffsetY = (-46).dp
    val fontScale = rememberFontScale()
    val text = androidx.compose.ui.res.stringResource(R.string.home_onboarding_frame4)
    val textColor = AppTheme.colors.textColor
    // Characters past the typed index stay transparent so the layout does not shift while typing.
    val annotatedText = buildAnnotatedString {
        withStyle(style = androidx.compose.ui.text.SpanStyle(color = textColor)) {
            // take and drop split the string at the typed index. With index 3 on "Hello", "Hel" is
            // shown and "lo" is transparent. An index past the length shows everything.
            append(text.take(animator.wordmarkCharIndex.intValue))
        }
        withStyle(style = androidx.compose.ui.text.SpanStyle(color = textColor.copy(alpha = 0f))) {
            append(text.drop(animator.wordmarkCharIndex.intValue))
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // The blurred copy is composed only while overlayZoom is positive. Its alpha equals that
        // value, so a zero would draw nothing anyway.
        if (animator.overlayZoom.floatValue > 0f) {
            Box(
                modifier = Modifier
                    .offset(y = baselineOffsetY)
                    .graphicsLayer {
                        frame4TextGraphics(animator)
                    }
                    .blur(16.dp, edgeTreatment = BlurredEdgeTreatment.Unbounded),
                contentAlignment = Alignment.Center,
            ) {
                // This copy uses the whole string rather than the typed prefix, so the glow shows
                // the full text while typing is still in progress.
                Text(
                    text = text,
                    modifier = Modifier.padding(32.dp),
                    style = TextStyle(
                        color = AppTheme.colors.textColor,
                        fontSize = (32f * fontScale).sp,
                        fontFamily = BangFontFamily,
                        letterSpacing = 1.6.sp,
                        textAlign = TextAlign.Start,
                        lineHeight = (48f * fontScale).sp,
                    ),
                )
            }
        }
        Text(
            text = annotatedText,
            modifier = Modifier
                .offset(y = baselineOffsetY)
                .graphicsLayer {
                    onboardingGraphics(animator)
                },
            style = TextStyle(
                color = textColor,
                fontSize = (32f * fontScale).sp,
                fontFamily = BangFontFamily,
                letterSpacing = 1.6.sp,
                textAlign = TextAlign.Start,
                lineHeight = (48f * fontScale).sp,
            ),
        )
    }
}

/**
 * focusOffsetY is in dp and is multiplied by the layer density to get pixels.
 */
private fun GraphicsLayerScope.frame4TextGraphics(animator: OnboardingAnimator) {
    alpha = animator.overlayZoom.floatValue
    scaleX = animator.cardScale.floatValue
    scaleY = animator.cardScale.floatValue
    translationY = animator.focusOffsetY.floatValue * density
    // This is the same -3 degree tilt as onboardingGraphics, so the blurred and sharp copies line
    // up.
    rotationZ = -3f
}

private fun GraphicsLayerScope.onboardingGraphics(animator: OnboardingAnimator) {
    // typewriterAlpha fades the sharp text independently of the overlayZoom value that drives the
    // blur.
    alpha = animator.typewriterAlpha.floatValue
    translationY = animator.focusOffsetY.floatValue * density
    rotationZ = -3f
}

// The pen origin sets the height; offset (in dp) is scaled by density to pixels.
private fun GraphicsLayerScope.frame6TextGraphics(textPosition: Offset, animator: OnboardingAnimator, density: Float) {
    translationY = textPosition.y + animator.offset.value.y * density
    alpha = animator.shakeY.floatValue
    rotationZ = -2.6310983f
}

@Composable
internal fun Frame6TextLayer(
    animator: OnboardingAnimator,
    density: Float,
) {
    val fontScale = rememberFontScale()
    // If the view size is still zero, textPosition collapses to (0,0). A width of 780 doubles the
    // reference x.
    val viewWidth = animator.viewWidth.floatValue
    val viewHeight = animator.viewHeight.floatValue
    // Maps the origin from the 390x844 reference layout to the current view size.
    val textPosition = with(AnimationConstants.frame6TextPenOrigin) {
        Offset(
            viewWidth / 390f * x,
            viewHeight / 844f * y,
        )
    }

    val text = androidx.compose.ui.res.stringResource(R.string.home_onboarding_frame6)
    val font = BangFontFamily
    val textColor = AppTheme.colors.textColor

    // Only textPosition.y is applied. Horizontal placement comes from the centered Box and the 20
    // dp offset.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .graphicsLayer {
                // density is passed in as a parameter rather than taken from the layer's own
                // density.
                frame6TextGraphics(textPosition, animator, density)
            },
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            modifier = Modifier.offset(x= 20.dp),
            style = TextStyle(
                color = textColor,
                fontSize = (24f * fontScale).sp,
                fontFamily = font,
                letterSpacing = 1.2.sp,
                textAlign = TextAlign.Start,
                lineHeight = (40f * fontScale).sp,
            ),
        )
    }
}
