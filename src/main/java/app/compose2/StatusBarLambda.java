package app.compose2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class StatusBarLambda implements Function2 {
    public final int $activeIndex;
    // Selects which composable this shared restart lambda calls
    public final int $r8$classId;
    public final StatusBarUtils this$0;

    /**
     * i2 picks the target: 0 sets the dark status bar, 1 the light one, and any other value hides
     * it.
     */
    public StatusBarLambda(StatusBarUtils statusBarUtils, int i, int i2) {
        this.$r8$classId = i2;
        this.this$0 = statusBarUtils;
        this.$activeIndex = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The owner and $activeIndex are fixed at construction. Only the composer comes from the
        // caller; the composable restarts with the $activeIndex flags, not the caller's int.
        int i = this.$r8$classId;
        StatusBarUtils statusBarUtils = this.this$0;
        int i2 = this.$activeIndex;
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                statusBarUtils.SetDarkStatusBar(composer, RecomposeScopeImplKt.updateChangedFlags(i2 | 1));
                return Unit.INSTANCE;
            case 1:
                statusBarUtils.SetLightStatusBar(composer, RecomposeScopeImplKt.updateChangedFlags(i2 | 1));
                return Unit.INSTANCE;
            default:
                statusBarUtils.HideStatusBar(composer, RecomposeScopeImplKt.updateChangedFlags(i2 | 1));
                return Unit.INSTANCE;
        }
    }
}
