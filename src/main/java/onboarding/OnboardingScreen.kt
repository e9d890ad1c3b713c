package onboarding

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.animation2.AnimationConstants
import app.animation2.OnboardingAnimator
import app.geometry.DesignScaler
import kert.AppTheme
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStringIds
import modifiers.ModifierStyles

abstract class OnboardingScreen() {
    companion object {
        private fun frame6TextLayerGraphics(rotation: Long, adm: OnboardingAnimator, f: Float, graphicsLayer: GraphicsLayerScope) {
            graphicsLayer.let { layer ->
                // the low 32 bits of the packed value hold the y coordinate
                layer.translationY = Float.fromBits((rotation and 0xffffffffL).toInt()) + adm.offset.value.y * f
                layer.alpha = adm.shakeY.floatValue
                var scale = -2.6310983f
                layer.rotationZ = scale
            }
        }

        @Composable
        private fun Frame7InputLayer(adm: OnboardingAnimator, f: Float, securePasswordInputBitmap: Bitmap?) {
            // If glowAlpha is zero or below, nothing is emitted, including the bitmap overlay.
            if (adm.glowAlpha.floatValue <= 0f) {
                return
            }
            val inputBounds = adm.bounds.value
            val colors = AppTheme.getColors()
            // The bitmap overlay needs both a visible checkAlpha and a non-null bitmap; the input
            // box below is drawn either way.
            if (adm.checkAlpha.floatValue > 0f && securePasswordInputBitmap != null) {
                // The conversion is keyed on the Bitmap instance, so it reruns only when a
                // different bitmap is passed.
                val imageBitmap = remember(securePasswordInputBitmap) { securePasswordInputBitmap.asImageBitmap() }
                Image(
                    bitmap = imageBitmap,
                    contentDescription = null,
                    contentScale = ContentScale.FillBounds,
                    modifier = Modifier
                        .graphicsLayer {
                            // The image is 1.4 times as wide and 1.8 times as tall as the input
                            // bounds. The translation sets its top-left so it stays centered on
                            // the input. For example, with a width of 200 and a height of 100 the
                            // image is 280 by 180, and translationX = left + 100 - 140 = left -
                            // 40.
                            val centerX = 0 + inputBounds.left + (inputBounds.right - inputBounds.left) / 2f
                            val centerY = 0 + inputBounds.top + (inputBounds.bottom - inputBounds.top) / 2f
                            val newWidth = (inputBounds.right - inputBounds.left) * 1.4f
                            val newHeight = (inputBounds.bottom - inputBounds.top) * 1.8f
                            translationX = centerX - newWidth / 2f
                            translationY = centerY - newHeight / 2f
                            scaleX = adm.checkScale.floatValue
                            scaleY = adm.checkScale.floatValue
                            alpha = adm.checkAlpha.floatValue
                        }
                        .size(
                            width = ((inputBounds.right - inputBounds.left) * 1.4f / f).dp,
                            height = ((inputBounds.bottom - inputBounds.top) * 1.8f / f).dp
                        )
                )
            }
            Box(
                modifier = ModifierStyles.tintedBackground(
                    28,
                    Modifier
                        .graphicsLayer { frame7InputLayerGraphics(inputBounds, adm, this) }
                        .size(
                            width = ((inputBounds.right - inputBounds.left) / f).dp,
                            height = ((inputBounds.bottom - inputBounds.top) / f).dp
                        ),
                    colors.inputBackground.copy(alpha = adm.spinSpeed.floatValue)
                ),
                contentAlignment = Alignment.Center
            ) {
                if (adm.pulseCount.intValue > 0) {
                    val text = stringResource(HomeStringIds.home_onboarding_frame7_input)
                    val secureTextColor = AppTheme.getColors().textPrimary
                    val annotatedString = buildAnnotatedString {
                        withStyle(SpanStyle(color = secureTextColor)) {
                            // A count past the string's length is harmless: take returns the whole
                            // text and drop returns an empty string.
                            append(text.take(adm.pulseCount.intValue))
                        }
                        // The remaining characters are still laid out but fully transparent, so
                        // the visible prefix keeps its place instead of reflowing as pulseCount
                        // grows.
                        withStyle(SpanStyle(color = secureTextColor.copy(alpha = 0f))) {
                            append(text.drop(adm.pulseCount.intValue))
                        }
                    }
                    Text(
                        text = annotatedString,
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(start = 24.dp, top = 16.dp, end = 56.dp, bottom = 16.dp),
                        style = TextStyle(
                            fontSize = 19.sp,
                            fontWeight = FontWeight.Medium,
                            color = secureTextColor,
                            letterSpacing = (0.95f).sp,
                            lineHeight = 28.sp
                        )
                    )
                }
                if (adm.textHighlight.floatValue > 0f) {
                    // This takes the width of the scaled start card rect, and endCenter takes the
                    // width of the scaled end card rect.
                    val startCenter = DesignScaler.scaleRect(
                        AnimationConstants.getCardRect(),
                        adm.viewWidth.floatValue,
                        adm.viewHeight.floatValue
                    ).let { rect -> rect.right - rect.left }
                    val endCenter = DesignScaler.scaleRect(
                        AnimationConstants.getCardEndRect(),
                        adm.viewWidth.floatValue,
                        adm.viewHeight.floatValue
                    ).let { rect -> rect.right - rect.left }
                    // how far the input has grown from the start card width to the end card width
                    val progress = ((inputBounds.right - inputBounds.left - startCenter) / (endCenter - startCenter))
                        .coerceIn(0f, 1f)
                    val buttonSize = f * 40f
                    val padding = f * 12f
                    // This is the button's center offset from the box center that leaves padding
                    // between the button and the right edge. For width 300 and f = 2, it is 150 -
                    // 24 - 40 = 86.
                    val buttonStartX = (inputBounds.right - inputBounds.left) / 2f - padding - buttonSize / 2f
                    Image(
                        painter = painterResource(HomeDrawableIds.icon_send_msg),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(40.dp)
                            .graphicsLayer {
                                // The offset scales with progress, so the button slides from the
                                // center at progress 0 to its right-edge spot at progress 1.
                                translationX = buttonStartX * progress
                                // Either factor at zero hides the button.
                                alpha = adm.textHighlight.floatValue * adm.buttonGlow.floatValue
                                scaleX = adm.buttonScale.floatValue
                                scaleY = adm.buttonScale.floatValue
                            }
                    )
                }
            }
        }

        private fun frame7InputLayerGraphics(inputBounds: Rect, adm: OnboardingAnimator, graphicsLayer: GraphicsLayerScope) {
            graphicsLayer.let { layer ->
                layer.translationX = inputBounds.left + 0
                layer.translationY = inputBounds.top + 0
                layer.scaleX = adm.dimScale.floatValue
                layer.scaleY = adm.dimScale.floatValue
                layer.alpha = adm.glowAlpha.floatValue
                layer.shadowElevation = 16f
                // The clip uses a 28.dp rounded shape, the same 28 passed to tintedBackground, and
                // the shadow follows this outline.
                layer.shape = RoundedCornerShape(28.dp)
                layer.clip = true
            }
        }
    }
}
