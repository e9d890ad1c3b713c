package app.color;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.jvm.functions.Function0;

/**
 * Opaque color: value lies between 0xFF000000 and 0xFFFFFFFF inclusive.
 */
public final class ColorLiteral10 implements Function0 {
    public static final ColorLiteral10 INSTANCE = new ColorLiteral10();

    @Override
    public final Object invoke() {
        return Color.box_impl(ColorKt.Color(4289105059L));
    }
}
