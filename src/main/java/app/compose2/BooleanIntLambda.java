/*
 * Re-invokes one of two composables with a boolean and two ints captured at construction, plus the
 * Composer and int flags that invoke receives. $r8$classId 0 routes to
 * ComposeUtils.secureScreenRecompose, and any other value routes to BraraFenBarKt.inputDivider.
 */
package app.compose2;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

import zendario.input.BraraFenBarKt;

public final class BooleanIntLambda implements Function2 {
    public final int $content;
    public final boolean $enabled;
    public final int $modifier;
    // Selects which composable this shared restart lambda calls
    public final int $r8$classId;

    /**
     * The last argument is the selector. i is stored as $modifier and i2 as $content, and invoke
     * passes $modifier before $content, so both targets receive them in constructor order.
     */
    public BooleanIntLambda(boolean z, int i, int i2, int i3) {
        this.$r8$classId = i3;
        this.$enabled = z;
        this.$modifier = i;
        this.$content = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.$r8$classId;
        boolean z = this.$enabled;
        int i2 = this.$content;
        int i3 = this.$modifier;
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                return ComposeUtils.secureScreenRecompose(z, i3, i2, composer, intValue);
            default:
                return BraraFenBarKt.inputDivider(z, i3, i2, composer, intValue);
        }
    }
}
