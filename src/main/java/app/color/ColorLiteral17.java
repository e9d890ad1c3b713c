package app.color;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.jvm.functions.Function0;

/**
 * A singleton instance; each call returns a newly boxed opaque color.
 */
public final class ColorLiteral17 implements Function0 {
    public static final ColorLiteral17 INSTANCE = new ColorLiteral17();

    @Override
    public final Object invoke() {
        return Color.box_impl(ColorKt.Color(4291748440L));
    }
}
