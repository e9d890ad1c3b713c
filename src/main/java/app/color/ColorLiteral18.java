package app.color;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.jvm.functions.Function0;

/**
 * Alpha byte is 0xFF because the value is at least 0xFF000000.
 */
public final class ColorLiteral18 implements Function0 {
    public static final ColorLiteral18 INSTANCE = new ColorLiteral18();

    @Override
    public final Object invoke() {
        return Color.box_impl(ColorKt.Color(4285420142L));
    }
}
