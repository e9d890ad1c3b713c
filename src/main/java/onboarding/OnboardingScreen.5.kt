package onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.animation2.OnboardingAnimator
import kert.AppTheme

abstract class OnboardingScreen {
    companion object {
        /**
         * The sharp and blurred text both use this family so their glyphs overlay.
         */
        private val BangFontFamily = FontFamily(
            Font(com.callelor.moment.home.HomeFontIds.bangfontwanku),
        )

        @Composable
        private fun IntroTextLayer(animator: OnboardingAnimator) {
            // Font size and line height share this factor, which keeps their 32:44 ratio; a scale
            // of 1.25 gives 40sp and 55sp.
            val fontScale = rememberFontScale()
            val introText = stringResource(com.callelor.moment.home.HomeStringIds.home_onboarding_intro_top)
            val introColor = AppTheme.colors.submitRoleName
            // Typed part is visible, the rest stays transparent to keep the layout stable
            val introBody =
                androidx.compose.ui.text.buildAnnotatedString {
                    pushStyle(SpanStyle(color = introColor))
                    // take and drop use the same index, so the two spans always rebuild the whole
                    // string and the text measures the same at every step. take clamps an index
                    // past the end; a negative index throws.
                    append(introText.take(animator.typedCharIndex.intValue))
                    pop()
                    pushStyle(SpanStyle(color = introColor.copy(alpha = 0f)))
                    append(introText.drop(animator.typedCharIndex.intValue))
                    pop()
                }

            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                // The offset and the 1.86f rotation match the blurred copy below so the two layers
                // line up; keep them in step.
                Text(
                    text = introBody,
                    modifier =
                        Modifier
                            .offset(x = 12.dp, y = (-51).dp)
                            .graphicsLayer {
                                alpha = animator.cardsOpacity.floatValue
                                // wordmarkOffsetY is in dp but graphicsLayer translates in pixels,
                                // so it is scaled by density: 10 at density 2.5 moves 25 px.
                                translationY = animator.wordmarkOffsetY.floatValue * density
                                rotationZ = 1.86f
                            },
                    style =
                        androidx.compose.ui.text.TextStyle(
                            color = introColor,
                            fontSize = (32f * fontScale).sp,
                            fontFamily = BangFontFamily,
                            letterSpacing = 1.6f.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = (44f * fontScale).sp,
                        ),
                )

                // Blurred wordmark overlay
                if (animator.overlayAlpha.floatValue > 0f) {
                    // Composed only while overlayAlpha is above zero, so the blur layer costs
                    // nothing when hidden.
                    Box(
                        modifier = Modifier
                            .offset(y = 44.dp)
                            .graphicsLayer {
                                alpha = animator.overlayAlpha.floatValue
                                scaleX = animator.logoScale.floatValue
                                scaleY = animator.logoScale.floatValue
                            }
                            .blur(radius = 16.dp, edgeTreatment = BlurredEdgeTreatment.Unbounded),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The padding widens the blurred box around the same 182x40 image. With
                        // centred content, it stays on the sharp wordmark's centre.
                        Image(
                            painter = painterResource(com.callelor.moment.home.HomeDrawableIds.onboarding_wordmark),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(56.dp)
                                .size(width = 182.dp, height = 40.dp),
                        )
                    }
                }

                // Declared after the blurred overlay so the sharp wordmark draws on top of it.
                Image(
                    painter = painterResource(com.callelor.moment.home.HomeDrawableIds.onboarding_wordmark),
                    contentDescription = null,
                    modifier =
                        Modifier
                            .offset(y = 44.dp)
                            .size(width = 182.dp, height = 40.dp)
                            .graphicsLayer {
                                alpha = animator.wordmarkAlpha.floatValue
                                scaleX = animator.wordmarkScale.floatValue
                                scaleY = animator.wordmarkScale.floatValue
                                translationY = animator.wordmarkOffsetY.floatValue * density
                            },
                )

                // Blurred copy of the intro text
                if (animator.cardsFade.floatValue > 0f) {
                    Box(
                        modifier = Modifier
                            .offset(x = 12.dp, y = (-51).dp)
                            .graphicsLayer {
                                alpha = animator.cardsFade.floatValue
                                scaleX = animator.cardsScale.floatValue
                                scaleY = animator.cardsScale.floatValue
                                rotationZ = 1.86f
                            }
                            .blur(radius = 16.dp, edgeTreatment = BlurredEdgeTreatment.Unbounded),
                        contentAlignment = Alignment.Center,
                    ) {
                        // This copy shows the full string, not just the typed part.
                        Text(
                            text = introText,
                            modifier = Modifier.padding(64.dp),
                            style = androidx.compose.ui.text.TextStyle(
                                color = AppTheme.colors.submitRoleName,
                                fontSize = (32f * fontScale).sp,
                                fontFamily = BangFontFamily,
                                letterSpacing = 1.6f.sp,
                                textAlign = TextAlign.Center,
                                lineHeight = (44f * fontScale).sp,
                            ),
                        )
                    }
                }
            }
        }
    }
}
