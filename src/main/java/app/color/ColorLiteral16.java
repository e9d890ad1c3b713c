package app.color;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.jvm.functions.Function0;

/**
 * Opaque color; the ARGB value needs the long Color overload.
 */
public final class ColorLiteral16 implements Function0 {
    public static final ColorLiteral16 INSTANCE = new ColorLiteral16();

    @Override
    public final Object invoke() {
        return Color.box_impl(ColorKt.Color(4287393162L));
    }
}
