/*
 * Binds one stored value to a one-argument function whose meaning depends on kind. Kinds 0 and 1
 * unbox the argument as an int index and pass it with the value to
 * LazyStaggeredGridIntervalContent.aay or aalz. Every other kind treats the argument as a
 * DisposableEffectScope for OverlayEntryDecoratorKt.createOverlayDisposableEffect.
 */
package androidx.compose.foundation.lazy.staggeredgrid;

import androidx.compose.runtime.DisposableEffectScope;

import kotlin.jvm.functions.Function1;

import navigation.overlay.OverlayEntryDecoratorKt;

public final class aaod_2 implements Function1 {
    public final int kind;
    public final Object value;

    /**
     * The value comes first and the kind second.
     */
    public aaod_2(Object obj, int i) {
        this.kind = i;
        this.value = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                final int intValue = ((Integer) obj).intValue();
                return LazyStaggeredGridIntervalContent.aay(intValue, this.value);
            case 1:
                final int intValue2 = ((Integer) obj).intValue();
                return LazyStaggeredGridIntervalContent.aalz(intValue2, this.value);
            default:
                DisposableEffectScope disposableEffectScope = (DisposableEffectScope) obj;
                return OverlayEntryDecoratorKt.createOverlayDisposableEffect(this.value, disposableEffectScope);
        }
    }
}
