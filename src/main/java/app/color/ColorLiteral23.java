package app.color;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.jvm.functions.Function0;

/**
 * Alpha byte is 0xFF, so nothing underneath shows through.
 */
public final class ColorLiteral23 implements Function0 {
    public static final ColorLiteral23 INSTANCE = new ColorLiteral23();

    @Override
    public final Object invoke() {
        return Color.box_impl(ColorKt.Color(4289251130L));
    }
}
