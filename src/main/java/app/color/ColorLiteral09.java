package app.color;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.jvm.functions.Function0;

/**
 * Boxed so the color can travel through Function0 as Object.
 */
public final class ColorLiteral09 implements Function0 {
    public static final ColorLiteral09 INSTANCE = new ColorLiteral09();

    @Override
    public final Object invoke() {
        return Color.box_impl(ColorKt.Color(4292605815L));
    }
}
