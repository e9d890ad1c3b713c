package app.color;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.jvm.functions.Function0;

/**
 * Value lies in the opaque range, 0xFF000000 to 0xFFFFFFFF inclusive.
 */
public final class ColorLiteral21 implements Function0 {
    public static final ColorLiteral21 INSTANCE = new ColorLiteral21();

    @Override
    public final Object invoke() {
        return Color.box_impl(ColorKt.Color(4289973829L));
    }
}
