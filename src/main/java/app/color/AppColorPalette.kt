package app.color

import androidx.compose.ui.graphics.Color

/**
 * Fixed colours outside the themed sets. Each is built once when the object is first used, so
 * every read returns the same value under the light and the dark theme.
 */
object AppColorPalette {
    /**
     * Copies whatever AppPalette held when this object was first used; later reads do not query
     * AppPalette again.
     */
    val transparent: Color = AppPalette.transparent

    /**
     * Colours are 32-bit ARGB values with alpha in the top byte, for example 0xFF000000 for
     * opaque black.
     */
    val navigationBarBg: Color = Color(0xCC222222)
    val gradientGreen0: Color = Color(0xFFC0C846)
    val gradientGreen15: Color = Color(0xFFEBF389)
    val gradientGreen30: Color = Color(0xFFFAFCE1)
    val generatingTopColor: Color = Color(0xFFD4D183)
    val oliveText50: Color = Color(0x803E4707)
    val oliveText30: Color = Color(0x4D3E4707)
    val oliveText80: Color = Color(0xCC3E4707)
    val fallbackDarkGray: Color = Color(0xFF333333)
    val customStyleGradient1: Color = Color(0xFFE8F5A3)
    val customStyleGradient2: Color = Color(0xFFC5E86C)
    val customStyleGradient3: Color = Color(0xFFD4ED72)
    val dangerRed: Color = Color(0xFFFF4D4F)
    val selectBlue: Color = Color(0xFF0093FF)
    val oliveText100: Color = Color(0xFF3E4707)
    val cardShadow: Color = Color(0x1A000000)
    val zenroBexBgWithImage: Color = Color(0xFFB99A86)
    val zenroBexUserBubbleBg: Color = Color(0x21F0FF64)
    val zenroBexContentBg: Color = Color(0xFFFDFEFA)
    val inputCursor: Color = Color(0xFF446EE6)
    val onboardingFluidContainer: Color = Color(0xC7F5FFB9)
    val onboardingFluidBlob1: Color = Color(0xF0E9FC48)
    val onboardingFluidBlob2: Color = Color(0xD1CCE22F)
    val onboardingFluidBlob3: Color = Color(0x70FFFFD7)
    val onboardingFluidBlob4: Color = Color(0x51FAFFA8)
    val braroTiaProgressEnd: Color = Color(0xFFBEE816)
    val profileOcPlaceholderShadow: Color = Color(0xFFB8B8B8)
}
