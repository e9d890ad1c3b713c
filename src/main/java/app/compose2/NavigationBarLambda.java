/*
 * Restarts one of three NavigationBarUtils composables on a stored owner, choosing the target by
 * $r8$classId.
 */
package app.compose2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class NavigationBarLambda implements Function2 {
    public final int $activeIndex;
    // Selects which composable this shared restart lambda calls
    public final int $r8$classId;
    public final NavigationBarUtils this$0;

    /**
     * i2 picks the target: 0 calls SetLightNavigationBar, 1 calls HideNavigationBar, and any
     * other value calls SetDarkNavigationBar.
     */
    public NavigationBarLambda(NavigationBarUtils navigationBarUtils, int i, int i2) {
        this.$r8$classId = i2;
        this.this$0 = navigationBarUtils;
        // $activeIndex holds the flag bits reused on every restart, rather than a value chosen per
        // call.
        this.$activeIndex = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.$r8$classId;
        NavigationBarUtils navigationBarUtils = this.this$0;
        int i2 = this.$activeIndex;
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        // Each target gets its flags from the stored $activeIndex with the low bit set. A stored 0
        // becomes updateChangedFlags(1), and a stored 6 becomes updateChangedFlags(7).
        switch (i) {
            case 0:
                navigationBarUtils.SetLightNavigationBar(composer, RecomposeScopeImplKt.updateChangedFlags(i2 | 1));
                return Unit.INSTANCE;
            case 1:
                navigationBarUtils.HideNavigationBar(composer, RecomposeScopeImplKt.updateChangedFlags(i2 | 1));
                return Unit.INSTANCE;
            default:
                navigationBarUtils.SetDarkNavigationBar(composer, RecomposeScopeImplKt.updateChangedFlags(i2 | 1));
                return Unit.INSTANCE;
        }
    }
}
