package app.color;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.jvm.functions.Function0;

/**
 * Long literal needed because the ARGB value does not fit int.
 */
public final class ColorLiteral07 implements Function0 {
    public static final ColorLiteral07 INSTANCE = new ColorLiteral07();

    @Override
    public final Object invoke() {
        return Color.box_impl(ColorKt.Color(4294440090L));
    }
}
