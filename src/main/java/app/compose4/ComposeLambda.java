/*
 * Bundles the arguments of one of three composable calls into a single Function2, so the call can
 * run later with only a Composer and an Integer supplied. The constructor used fixes id, and
 * invoke switches on id. It casts the shared primary and secondary slots back to the types that
 * constructor stored, then forwards them, the two flags, changed and defaults, and finally the two
 * call arguments.
 */
package app.compose4;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.fenbelix.remix.FenbeLixRemixEntryKt;

import feed.widget.FollowStateButtonKt;

public final class ComposeLambda implements Function2 {
    public final int id;
    /**
     * primary and secondary are Object because their types differ per id: primary holds a Modifier
     * for ids 0 and 2 and a String for id 1, while secondary holds a Function1, a Function0 or a
     * String for ids 0, 1 and 2.
     */
    public final Object primary;
    public final boolean firstFlag;
    public final Object secondary;
    public final boolean secondFlag;
    public final int changed;
    public final int defaults;

    /**
     * Each constructor hard-codes id, so the overload chosen decides the target: this one sets 0,
     * the String-first one 1, and the one starting with Modifier then boolean 2.
     */
    public ComposeLambda(boolean firstFlag, boolean secondFlag, Modifier primary, Function1 secondary, int changed, int defaults) {
        this.id = 0;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.primary = primary;
        this.secondary = secondary;
        this.changed = changed;
        this.defaults = defaults;
    }

    public ComposeLambda(String primary, boolean firstFlag, boolean secondFlag, Function0 secondary, int changed, int defaults) {
        this.id = 1;
        this.primary = primary;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.secondary = secondary;
        this.changed = changed;
        this.defaults = defaults;
    }

    public ComposeLambda(Modifier primary, boolean firstFlag, String secondary, boolean secondFlag, int changed, int defaults) {
        this.id = 2;
        this.primary = primary;
        this.firstFlag = firstFlag;
        this.secondary = secondary;
        this.secondFlag = secondFlag;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object t, Object num) {
        // Example: new ComposeLambda("x", true, false, fn, 0, 0) sets id 1, so invoke casts
        // primary to String and secondary to Function0 for invokeFenbeLixRemixEntry; id 2 takes
        // the default branch.
        switch (id) {
            case 0:
                return GlobalChatStoryTypeSwitchKt.renderStoryTypeSwitch(this.firstFlag, this.secondFlag, (Modifier) this.primary, (Function1) this.secondary, this.changed, this.defaults, (Composer) t, (Integer) num);
            case 1:
                return FenbeLixRemixEntryKt.invokeFenbeLixRemixEntry((String) this.primary, this.firstFlag, this.secondFlag, (Function0) this.secondary, this.changed, this.defaults, (Composer) t, (Integer) num);
            default:
                return FollowStateButtonKt.invokeFollowStateButton((Modifier) this.primary, this.firstFlag, (String) this.secondary, this.secondFlag, this.changed, this.defaults, (Composer) t, (Integer) num);
        }
    }
}
