/*
 * Captures an init parameter, an action and two flag ints and forwards them to one of two
 * header-banner composables when Compose invokes it with a Composer and an int. classId 0 selects
 * updateHeaderBanner and any other value selects updateHeaderBannerChanges. Both receive identical
 * arguments.
 */
package selroto.album.widget;

import androidx.compose.runtime.Composer;

import app.content.type.SelroToInitParam;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class HeaderBannerLambda implements Function2 {
    // Selects which target the lambda forwards to.
    public final int classId;
    public final SelroToInitParam initParam;
    public final Function0 action;
    public final int changed;
    public final int defaults;

    public HeaderBannerLambda(SelroToInitParam initParam, Function0 action, int changed, int defaults, int classId) {
        this.classId = classId;
        this.initParam = initParam;
        this.action = action;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * obj must be a Composer and obj2 a non-null Integer; otherwise the cast or the unboxing
     * throws before either banner function runs.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                return FenviBexHeaderBannerKt.updateHeaderBanner(this.initParam, this.action, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return FenviBexHeaderBannerKt.updateHeaderBannerChanges(this.initParam, this.action, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
