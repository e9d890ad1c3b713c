package app.color;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.jvm.functions.Function0;

/**
 * A singleton instance; each invoke boxes the same opaque color.
 */
public final class ColorLiteral11 implements Function0 {
    public static final ColorLiteral11 INSTANCE = new ColorLiteral11();

    @Override
    public final Object invoke() {
        return Color.box_impl(ColorKt.Color(4290888050L));
    }
}
