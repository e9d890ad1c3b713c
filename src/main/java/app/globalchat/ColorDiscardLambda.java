package app.globalchat;

import androidx.compose.ui.graphics.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Shared no-op colour callback. It casts the argument and discards it, so a non-Color argument
 * throws ClassCastException.
 */
public final class ColorDiscardLambda implements Function1 {
    public static final ColorDiscardLambda INSTANCE = new ColorDiscardLambda();

    @Override
    public final Object invoke(Object obj) {
        Color color = (Color) obj;
        return Unit.INSTANCE;
    }
}
