package app.color;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.jvm.functions.Function0;

/**
 * Same value as ColorLiteral08, so changing one leaves the other unchanged.
 */
public final class ColorLiteral12 implements Function0 {
    public static final ColorLiteral12 INSTANCE = new ColorLiteral12();

    @Override
    public final Object invoke() {
        return Color.box_impl(ColorKt.Color(4280755496L));
    }
}
