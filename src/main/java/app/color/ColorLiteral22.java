package app.color;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.jvm.functions.Function0;

/**
 * Opaque color; the long literal keeps the top alpha byte intact.
 */
public final class ColorLiteral22 implements Function0 {
    public static final ColorLiteral22 INSTANCE = new ColorLiteral22();

    @Override
    public final Object invoke() {
        return Color.box_impl(ColorKt.Color(4281543480L));
    }
}
