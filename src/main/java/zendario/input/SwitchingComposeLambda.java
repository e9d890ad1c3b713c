/*
 * A two-argument composable callback that stores an option list, an enabled flag, a modifier, a
 * change handler and two ints, and renders them through one of three functions when invoked with a
 * Composer and an int. The first constructor always selects variant 0, and the second takes the
 * variant as its last argument.
 */
package zendario.input;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.chat.ui.RoundOptionBar;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SwitchingComposeLambda implements Function2 {
    public final boolean enabled;
    public final List items;
    public final Modifier modifier;
    public final Function1 onChange;
    public final int size;
    // Chooses which of the merged lambda bodies runs.
    public final int variant;
    public final int length;

    /**
     * This constructor puts function1 before modifier, the opposite of the other constructor, so
     * switching between them needs the arguments reordered.
     */
    public SwitchingComposeLambda(List list, boolean z, Function1 function1, Modifier modifier, int i, int i2) {
        this.variant = 0;
        this.items = list;
        this.enabled = z;
        this.onChange = function1;
        this.modifier = modifier;
        this.size = i;
        this.length = i2;
    }

    public SwitchingComposeLambda(List list, boolean z, Modifier modifier, Function1 function1, int i, int i2, int i3) {
        this.variant = i3;
        this.items = list;
        this.enabled = z;
        this.modifier = modifier;
        this.onChange = function1;
        this.size = i;
        this.length = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // 0 calls ZendaRioInputBarKt.renderInputBar, 1 calls RoundOptionBarRestartCopy, and any
        // other value, such as 2, calls RoundOptionBarRestart; each branch unboxes obj2 and casts
        // obj to Composer first.
        switch (this.variant) {
            case 0:
                int iIntValue = ((Integer) obj2).intValue();
                return ZendaRioInputBarKt.renderInputBar(this.items, this.enabled, this.modifier, this.onChange, this.size, this.length, (Composer) obj, iIntValue);
            case 1:
                int iIntValue2 = ((Integer) obj2).intValue();
                return RoundOptionBar.RoundOptionBarRestartCopy(this.items, this.enabled, this.modifier, this.onChange, this.size, this.length, (Composer) obj, iIntValue2);
            default:
                int iIntValue3 = ((Integer) obj2).intValue();
                return RoundOptionBar.RoundOptionBarRestart(this.items, this.enabled, this.modifier, this.onChange, this.size, this.length, (Composer) obj, iIntValue3);
        }
    }
}
