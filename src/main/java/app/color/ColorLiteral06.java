package app.color;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.jvm.functions.Function0;

/**
 * Opaque color: top byte 0xFF, because the value exceeds 0xFF000000.
 */
public final class ColorLiteral06 implements Function0 {
    public static final ColorLiteral06 INSTANCE = new ColorLiteral06();

    @Override
    public final Object invoke() {
        return Color.box_impl(ColorKt.Color(4294304497L));
    }
}
