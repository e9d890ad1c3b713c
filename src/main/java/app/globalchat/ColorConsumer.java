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
        // value-class: Color is stored as a Long; just consume it.
        ((Color) o).unbox_impl();
        return Unit.INSTANCE;
    }
}
