package app.color;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.jvm.functions.Function0;

/**
 * Singleton returning an opaque color; the value exceeds int, hence L.
 */
public final class ColorLiteral24 implements Function0 {
    public static final ColorLiteral24 INSTANCE = new ColorLiteral24();

    @Override
    public final Object invoke() {
        return Color.box_impl(ColorKt.Color(4279570968L));
    }
}
