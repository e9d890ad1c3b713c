package app.color;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.jvm.functions.Function0;

/**
 * Boxed opaque color returned through Function0 as a plain Object.
 */
public final class ColorLiteral20 implements Function0 {
    public static final ColorLiteral20 INSTANCE = new ColorLiteral20();

    @Override
    public final Object invoke() {
        return Color.box_impl(ColorKt.Color(4283514966L));
    }
}
