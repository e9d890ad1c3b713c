package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import ogeb.AboutScreenKt;

public final class ModifierContentComposable implements Function3 {
    // Selects which composable this instance renders.
    public final int kind;
    /**
     * The same content goes to every composable; only kind decides which one draws it.
     */
    public final Function2 content;

    public ModifierContentComposable(int kind, Function2 content) {
        this.kind = kind;
        this.content = content;
    }

    @Override
    public final Object invoke(Object target, Object composer, Object changed) {
        // Kind 0 is MainTabScreen's AppThemeScreen content: target is its StabilityMarker, and it
        // draws content alone. All other kinds expect a Modifier. Any kind above 4, or negative,
        // renders the community convention item.
        switch(this.kind) {
            case 0:
                this.content.invoke((Composer)composer, 0);
                return Unit.INSTANCE;
            case 1:
                return AboutScreenKt.headerItem(this.content, (Modifier)target, (Composer)composer, (Integer)changed);
            case 2:
                return AboutScreenKt.privacyPolicyItem(this.content, (Modifier)target, (Composer)composer, (Integer)changed);
            case 3:
                return AboutScreenKt.usageNoticeItem(this.content, (Modifier)target, (Composer)composer, (Integer)changed);
            case 4:
                return AboutScreenKt.appPermissionsItem(this.content, (Modifier)target, (Composer)composer, (Integer)changed);
            default:
                return AboutScreenKt.communityConventionItem(this.content, (Modifier)target, (Composer)composer, (Integer)changed);
        }
    }
}
