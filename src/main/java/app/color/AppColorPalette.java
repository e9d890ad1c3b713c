package app.color;

import androidx.compose.ui.graphics.ColorKt;

/**
 * Fixed colours outside the themed sets. Each is built once at class loading, so every getter
 * returns the same value under the light and the dark theme.
 */
public final class AppColorPalette {
    public static final int $stable = 0;

    public static final AppColorPalette INSTANCE = new AppColorPalette();
    private static final long transparent;

    /**
     * Color takes a 32-bit ARGB value with alpha in the top byte. Literals above 2147483647 need
     * the L suffix and go to the Long overload, while smaller ones use the Int overload. Both read
     * the same bit layout, so the colour does not change between forms as long as the number does
     * not. For example, 0xFF000000 is 4278190080, which is too big for an int.
     */
    private static final long NavigationBarBg = ColorKt.Color(3424789026L);

    private static final long GradientGreen0 = ColorKt.Color(4290824262L);

    private static final long GradientGreen15 = ColorKt.Color(4293653385L);

    private static final long GradientGreen30 = ColorKt.Color(4294638817L);

    private static final long GeneratingTopColor = ColorKt.Color(4292137347L);

    private static final long OliveText50 = ColorKt.Color(2151565063L);

    private static final long OliveText30 = ColorKt.Color(1295927047);

    private static final long OliveText80 = ColorKt.Color(3426633479L);

    private static final long FallbackDarkGray = ColorKt.Color(4281545523L);

    private static final long CustomStyleGradient1 = ColorKt.Color(4293457315L);

    private static final long CustomStyleGradient2 = ColorKt.Color(4291160172L);

    private static final long CustomStyleGradient3 = ColorKt.Color(4292144498L);

    private static final long DangerRed = ColorKt.Color(4294921551L);

    private static final long SelectBlue = ColorKt.Color(4278227967L);

    private static final long OliveText100 = ColorKt.Color(4282271495L);

    private static final long CardShadow = ColorKt.Color(436207616);

    private static final long ZenroBexBgWithImage = ColorKt.Color(4290353798L);

    private static final long ZenroBexUserBubbleBg = ColorKt.Color(569442148);

    private static final long ZenroBexContentBg = ColorKt.Color(4294835962L);

    private static final long InputCursor = ColorKt.Color(4282674918L);

    private static final long OnboardingFluidContainer = ColorKt.Color(3354787769L);

    private static final long OnboardingFluidBlob1 = ColorKt.Color(4041866312L);

    private static final long OnboardingFluidBlob2 = ColorKt.Color(3519865391L);

    private static final long OnboardingFluidBlob3 = ColorKt.Color(1895825367);

    private static final long OnboardingFluidBlob4 = ColorKt.Color(1375403944);

    private static final long BraroTiaProgressEnd = ColorKt.Color(4290701334L);

    private static final long ProfileOcPlaceholderShadow = ColorKt.Color(4290295992L);

    static {
        // Runs after the field initializers above. It copies whatever AppPalette returned when
        // this class loaded, and later reads do not query AppPalette again.
        transparent = AppPalette.getTransparent();
    }

    public static long getZenroBexContentBg() {
        return ZenroBexContentBg;
    }

    public static long getCustomStyleGradient1() {
        return CustomStyleGradient1;
    }

    public static long getCustomStyleGradient2() {
        return CustomStyleGradient2;
    }

    public static long getCustomStyleGradient3() {
        return CustomStyleGradient3;
    }

    public static long getGeneratingTopColor() {
        return GeneratingTopColor;
    }

    public static long getGradientGreen0() {
        return GradientGreen0;
    }

    public static long getGradientGreen15() {
        return GradientGreen15;
    }

    public static long getGradientGreen30() {
        return GradientGreen30;
    }

    public static long getInputCursor() {
        return InputCursor;
    }

    public static long getBraroTiaProgressEnd() {
        return BraroTiaProgressEnd;
    }

    public static long getNavigationBarBg() {
        return NavigationBarBg;
    }

    public static long getOnboardingFluidBlob1() {
        return OnboardingFluidBlob1;
    }

    public static long getOnboardingFluidBlob2() {
        return OnboardingFluidBlob2;
    }

    public static long getOnboardingFluidBlob3() {
        return OnboardingFluidBlob3;
    }

    public static long getOnboardingFluidBlob4() {
        return OnboardingFluidBlob4;
    }

    public static long getOnboardingFluidContainer() {
        return OnboardingFluidContainer;
    }

    public static long getProfileOcPlaceholderShadow() {
        return ProfileOcPlaceholderShadow;
    }

    public static long getSelectBlue() {
        return SelectBlue;
    }

    /**
     * Returns the copy taken at class loading, not a new call to AppPalette.
     */
    public static long getTransparent() {
        return transparent;
    }
}
