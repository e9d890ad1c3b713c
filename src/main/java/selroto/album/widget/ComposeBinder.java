/*
 * Captures the arguments for one of two composables and replays them when Compose calls invoke
 * with a Composer and an int. data and action are stored as Object and Function so that both
 * constructors can share the same fields. classId records which constructor ran, and invoke casts
 * the fields back to the types that constructor accepted. Branch 0 is the on-this-day card, which
 * takes an OnThisDay and a Function0; branch 1 is the verification-code input, which takes a
 * String and a Function1.
 */
package selroto.album.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.media.OnThisDay;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import ui.verificationcode.VerificationCodeInputKt;

public final class ComposeBinder implements Function2 {
    // Selects which target the lambda forwards to.
    public final int classId;
    public final Modifier modifier;
    public final int index;
    public final Object data;
    public final Function action;
    public final int changed;
    public final int defaults;

    public ComposeBinder(Modifier modifier, int index, OnThisDay data, Function0 action, int changed, int defaults) {
        this.classId = 0;
        this.modifier = modifier;
        this.index = index;
        this.data = data;
        this.action = action;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * The casts in each branch hold only because classId matches the constructor that filled data
     * and action.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                return OnThisDayCardKt.renderOnThisDayCard(this.modifier, this.index, (OnThisDay) this.data, (Function0) this.action, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
            default:
                // index goes after the action here, a different position than in branch 0, because
                // this target takes its arguments in another order.
                return VerificationCodeInputKt.recomposeVerificationCodeInput(this.modifier, (String) this.data, (Function1) this.action, this.index, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
        }
    }

    public ComposeBinder(Modifier modifier, String data, Function1 action, int index, int changed, int defaults) {
        this.classId = 1;
        this.modifier = modifier;
        this.data = data;
        this.action = action;
        this.index = index;
        this.changed = changed;
        this.defaults = defaults;
    }
}
