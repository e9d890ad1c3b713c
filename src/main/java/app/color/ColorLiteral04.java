package app.color;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.jvm.functions.Function0;

/**
 * 570406390 is 0x21FFB5F6, ColorLiteral02's RGB at alpha 0x21.
 */
public final class ColorLiteral04 implements Function0 {
    public static final ColorLiteral04 INSTANCE = new ColorLiteral04();

    @Override
    public final Object invoke() {
        return Color.box_impl(ColorKt.Color(570406390));
    }
}
