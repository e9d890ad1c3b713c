/*
 * Re-invokes either a liquid glass icon or a title bar composable from one Function2, using the
 * Composer and int flags passed to invoke plus values captured at construction. The constructor
 * used fixes $r8$classId: the Modifier one sets 0 for LiquidGlassIconKt.liquidGlassIconRestart,
 * and the LiquidGlassStyle one sets 1 for TitleBarKt.liquidIconWithFlags. In invoke,
 * $liquidGlassStyle is cast back to the matching type.
 */
package app.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import compose.widget.LiquidGlassStyle;
import compose.widget.TitleBarKt;

import kotlin.jvm.functions.Function2;

public final class ComposeWrapperLambda implements Function2 {
    public final long $color;
    // Holds a Modifier for the icon restart, a LiquidGlassStyle for the title bar restart
    public final Object $liquidGlassStyle;
    public final int $onNavigationClick;
    // Selects which composable this shared restart lambda calls
    public final int $r8$classId;
    public final int $titleContent;
    public final int $updateId;

    public ComposeWrapperLambda(int i, LiquidGlassStyle liquidGlassStyle, long j, int i2, int i3) {
        this.$r8$classId = 1;
        this.$updateId = i;
        this.$liquidGlassStyle = liquidGlassStyle;
        this.$color = j;
        this.$onNavigationClick = i2;
        this.$titleContent = i3;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0: {
                Modifier modifier = (Modifier) this.$liquidGlassStyle;
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                // The icon restart takes the Modifier before $updateId, while the title bar
                // restart below takes $updateId first. The long and the last two ints keep the
                // same order in both calls.
                return LiquidGlassIconKt.liquidGlassIconRestart(modifier, this.$updateId, this.$color, this.$onNavigationClick, this.$titleContent, composer, intValue);
            }
            default: {
                LiquidGlassStyle liquidGlassStyle = (LiquidGlassStyle) this.$liquidGlassStyle;
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return TitleBarKt.liquidIconWithFlags(this.$updateId, liquidGlassStyle, this.$color, this.$onNavigationClick, this.$titleContent, composer, intValue);
            }
        }
    }

    public ComposeWrapperLambda(Modifier modifier, int i, long j, int i2, int i3) {
        this.$r8$classId = 0;
        this.$liquidGlassStyle = modifier;
        this.$updateId = i;
        this.$color = j;
        this.$onNavigationClick = i2;
        this.$titleContent = i3;
    }
}
