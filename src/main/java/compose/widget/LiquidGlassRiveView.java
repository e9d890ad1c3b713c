/*
 * Holds the 14 arguments of one of two composable calls and replays them when invoked with a
 * Composer and an int. The first constructor sets tag 1 and forwards a Modifier, a Rive Fit and
 * Loop, and several callbacks to SafeRiveUtilsKt.safeRiveAnimationUpdate. The second constructor
 * sets tag 0 and reuses the same fields for HorizontalDialogKt.recomposeCommonHorizontalDialog,
 * storing strings, an AnnotatedString, dialog buttons and Function0 callbacks in them. The field
 * names follow the Rive case, so under tag 0 they hold values of other types.
 */
package compose.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.AnnotatedString;

import app.rive.runtime.kotlin.core.Fit;
import app.rive.runtime.kotlin.core.Loop;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import rive.ui.SafeRiveUtilsKt;

public final class LiquidGlassRiveView implements Function2 {
    public final int tag;
    /**
     * Holds a Modifier under tag 1 and a String under tag 0. The fit, loop, onStart, onEnd,
     * onPrimary and onSecondary fields also change type with the tag, and invoke casts each one
     * back to match.
     */
    public final Object modifier;
    public final int index;
    public final String contentDescription;
    public final Object fit;
    public final Object loop;
    public final boolean autoplay;
    public final boolean loopable;
    public final Object onStart;
    public final Object onEnd;
    /**
     * Typed as kotlin.Function so it can hold a Function0 under tag 0 and a Function2 under tag 1.
     * onSecondary likewise holds a Function0 or a Function1.
     */
    public final Function onPrimary;
    public final Function onSecondary;
    public final int widthDp;
    public final int heightDp;
    public final int flags;

    public LiquidGlassRiveView(Modifier modifier, int index, String contentDescription, Fit fit, Loop loop, boolean autoplay, boolean loopable, Function1 onStart, Function1 onEnd, Function2 onPrimary, Function1 onSecondary, int widthDp, int heightDp, int flags) {
        this.tag = 1;
        this.modifier = modifier;
        this.index = index;
        this.contentDescription = contentDescription;
        this.fit = fit;
        this.loop = loop;
        this.autoplay = autoplay;
        this.loopable = loopable;
        this.onStart = onStart;
        this.onEnd = onEnd;
        this.onPrimary = onPrimary;
        this.onSecondary = onSecondary;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.tag) {
            case 0:
                // In the dialog case, loop carries an AnnotatedString, modifier and fit carry
                // strings, and onStart and onEnd carry dialog buttons. The target receives them in
                // an order different from the field order; for example, index is passed after the
                // two booleans.
                AnnotatedString loop = (AnnotatedString) this.loop;
                String modifier = (String) this.modifier;
                StandardDialogButton onStart = (StandardDialogButton) this.onStart;
                String fit = (String) this.fit;
                StandardDialogButton onEnd = (StandardDialogButton) this.onEnd;
                Function0 onPrimary = (Function0) this.onPrimary;
                Function0 onSecondary = (Function0) this.onSecondary;
                Composer composer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                return HorizontalDialogKt.recomposeCommonHorizontalDialog(this.contentDescription, loop, modifier, onStart, fit, onEnd, this.autoplay, this.loopable, this.index, onPrimary, onSecondary, this.widthDp, this.heightDp, this.flags, composer, intValue);
            // Any tag other than 0 takes the Rive path, whose arguments follow the first
            // constructor's order.
            default:
                Modifier modifier2 = (Modifier) this.modifier;
                Fit fit2 = (Fit) this.fit;
                Loop loop2 = (Loop) this.loop;
                Function1 onStart2 = (Function1) this.onStart;
                Function1 onEnd2 = (Function1) this.onEnd;
                Function2 onPrimary2 = (Function2) this.onPrimary;
                Function1 onSecondary2 = (Function1) this.onSecondary;
                Composer composer2 = (Composer) p1;
                int intValue2 = ((Integer) p2).intValue();
                return SafeRiveUtilsKt.safeRiveAnimationUpdate(modifier2, this.index, this.contentDescription, fit2, loop2, this.autoplay, this.loopable, onStart2, onEnd2, onPrimary2, onSecondary2, this.widthDp, this.heightDp, this.flags, composer2, intValue2);
        }
    }

    /**
     * modifierText is stored in the modifier field, and fit here is a String. Values from this
     * constructor would fail at the casts on the Rive path, and only tag 0 keeps them off it.
     */
    public LiquidGlassRiveView(String contentDescription, AnnotatedString loop, String modifierText, StandardDialogButton onStart, String fit, StandardDialogButton onEnd, boolean autoplay, boolean loopable, int index, Function0 onPrimary, Function0 onSecondary, int widthDp, int heightDp, int flags) {
        this.tag = 0;
        this.contentDescription = contentDescription;
        this.loop = loop;
        this.modifier = modifierText;
        this.onStart = onStart;
        this.fit = fit;
        this.onEnd = onEnd;
        this.autoplay = autoplay;
        this.loopable = loopable;
        this.index = index;
        this.onPrimary = onPrimary;
        this.onSecondary = onSecondary;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.flags = flags;
    }
}
