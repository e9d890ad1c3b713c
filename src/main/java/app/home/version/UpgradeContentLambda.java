/*
 * Function2 that renders an upgrade dialog body for the stored UpgradeData, with kind selecting
 * which dialog.
 */
package app.home.version;

import androidx.compose.runtime.Composer;

import com.callelor.moment.common.bean.upgrade.UpgradeData;

import kotlin.jvm.functions.Function2;

public final /* synthetic */ class UpgradeContentLambda implements Function2 {
    public final /* synthetic */ UpgradeData upgradeData;
    public final /* synthetic */ int kind;

    public /* synthetic */ UpgradeContentLambda(UpgradeData upgradeData, int kind) {
        this.kind = kind;
        this.upgradeData = upgradeData;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        // Kind 0 renders the forced-update body. Any other value, for example 1, falls through to
        // the optional-update body. The Composer and the unboxed Integer second argument are
        // passed through unchanged.
        switch (kind) {
            case 0:
                return ForceUpdateDialogKt.forceUpdateBody(this.upgradeData, composer, intValue);
            default:
                return OptionalUpdateDialogKt.dialogBody(this.upgradeData, composer, intValue);
        }
    }
}
