package app.color;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.jvm.functions.Function0;

/**
 * Opaque color, identical in value to the one ColorLiteral12 returns.
 */
public final class ColorLiteral08 implements Function0 {
    public static final ColorLiteral08 INSTANCE = new ColorLiteral08();

    @Override
    public final Object invoke() {
        return Color.box_impl(ColorKt.Color(4280755496L));
    }
}
