package app.color;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.jvm.functions.Function0;

/**
 * Value is at least 0xFF000000, so this color is fully opaque.
 */
public final class ColorLiteral01 implements Function0 {
    public static final ColorLiteral01 INSTANCE = new ColorLiteral01();

    @Override
    public final Object invoke() {
        return Color.box_impl(ColorKt.Color(4293984100L));
    }
}
