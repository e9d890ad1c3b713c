package app.globalchat;

import androidx.compose.ui.graphics.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One shared stateless instance. A non-Color argument throws ClassCastException.
 */
public final class ColorConsumer implements Function1 {
    public static final ColorConsumer INSTANCE = new ColorConsumer();

    @Override
    public Object invoke(Object o) {
        // value-class: the cast checks the argument is a Color; the value is not used.
        Color color = (Color) o;
        return Unit.INSTANCE;
    }
}
