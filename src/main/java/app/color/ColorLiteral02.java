package app.color;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.jvm.functions.Function0;

/**
 * Same RGB as ColorLiteral04 (0xFFB5F6), but at full alpha 0xFF.
 */
public final class ColorLiteral02 implements Function0 {
    public static final ColorLiteral02 INSTANCE = new ColorLiteral02();

    @Override
    public final Object invoke() {
        return Color.box_impl(ColorKt.Color(4294948342L));
    }
}
