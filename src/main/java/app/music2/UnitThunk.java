/*
 * A single shared no-argument function that does nothing and returns Unit.
 */
package app.music2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UnitThunk implements Function0<Unit> {
    public static final UnitThunk INSTANCE = new UnitThunk();

    @Override
    public final Unit invoke() {
        return Unit.INSTANCE;
    }
}
