/*
 * Adapts a stored three-argument function to a four-argument call shape. Kind 0 reads its
 * arguments as an item scope, an int, a Composer and an int, and hands them with the function to
 * LazyStaggeredGridIntervalContent.a. Every other kind reads a CompositionGroup, a SourceContext
 * and two lists, and hands them to SlotTreeKt.a.
 */
package androidx.compose.foundation.lazy.staggeredgrid;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.tooling.CompositionGroup;
import androidx.compose.ui.tooling.data.SlotTreeKt;
import androidx.compose.ui.tooling.data.SourceContext;

import java.util.List;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

public final class aay_2 implements Function4 {
    public final int kind;
    public final Function3 function;

    public aay_2(Function3 function3, int i) {
        this.kind = i;
        this.function = function3;
    }

    /**
     * Both Integer arguments of kind 0 are unboxed, so a null in either place throws
     * NullPointerException; a mismatched type in any position throws ClassCastException.
     */
    @Override // kotlin.jvm.functions.Function4
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        switch (this.kind) {
            case 0:
                Function3 function3 = this.function;
                LazyStaggeredGridItemScope lazyStaggeredGridItemScope = (LazyStaggeredGridItemScope) obj;
                int intValue = ((Integer) obj2).intValue();
                Composer composer = (Composer) obj3;
                int intValue2 = ((Integer) obj4).intValue();
                return LazyStaggeredGridIntervalContent.a(function3, lazyStaggeredGridItemScope, intValue, composer, intValue2);
            default:
                Function3 function32 = this.function;
                CompositionGroup compositionGroup = (CompositionGroup) obj;
                SourceContext sourceContext = (SourceContext) obj2;
                List list = (List) obj3;
                List list2 = (List) obj4;
                return SlotTreeKt.a(function32, compositionGroup, sourceContext, list, list2);
        }
    }
}
