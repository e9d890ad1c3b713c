package app.color;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.jvm.functions.Function0;

/**
 * Opaque color; the literal is above Integer.MAX_VALUE, hence L.
 */
public final class ColorLiteral19 implements Function0 {
    public static final ColorLiteral19 INSTANCE = new ColorLiteral19();

    @Override
    public final Object invoke() {
        return Color.box_impl(ColorKt.Color(4291091030L));
    }
}
