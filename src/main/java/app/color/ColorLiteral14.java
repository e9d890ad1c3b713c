package app.color;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.jvm.functions.Function0;

/**
 * Value exceeds 0xFF000000, so its alpha byte is 0xFF.
 */
public final class ColorLiteral14 implements Function0 {
    public static final ColorLiteral14 INSTANCE = new ColorLiteral14();

    @Override
    public final Object invoke() {
        return Color.box_impl(ColorKt.Color(4284434015L));
    }
}
