package app.color;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.jvm.functions.Function0;

/**
 * Above Integer.MAX_VALUE, so the long literal and overload are required.
 */
public final class ColorLiteral05 implements Function0 {
    public static final ColorLiteral05 INSTANCE = new ColorLiteral05();

    @Override
    public final Object invoke() {
        return Color.box_impl(ColorKt.Color(4282271495L));
    }
}
