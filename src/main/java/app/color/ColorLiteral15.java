package app.color;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.jvm.functions.Function0;

/**
 * Boxing is needed because Function0 returns Object, not a long.
 */
public final class ColorLiteral15 implements Function0 {
    public static final ColorLiteral15 INSTANCE = new ColorLiteral15();

    @Override
    public final Object invoke() {
        return Color.box_impl(ColorKt.Color(4292733788L));
    }
}
