package app.color;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.jvm.functions.Function0;

/**
 * Opaque color; long literal required since value exceeds int range.
 */
public final class ColorLiteral13 implements Function0 {
    public static final ColorLiteral13 INSTANCE = new ColorLiteral13();

    @Override
    public final Object invoke() {
        return Color.box_impl(ColorKt.Color(4293193310L));
    }
}
