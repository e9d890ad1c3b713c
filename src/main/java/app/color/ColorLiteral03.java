package app.color;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.jvm.functions.Function0;

/**
 * 569442148 is 0x21F0FF64, ColorLiteral01's RGB at alpha 0x21.
 */
public final class ColorLiteral03 implements Function0 {
    public static final ColorLiteral03 INSTANCE = new ColorLiteral03();

    @Override
    public final Object invoke() {
        return Color.box_impl(ColorKt.Color(569442148));
    }
}
