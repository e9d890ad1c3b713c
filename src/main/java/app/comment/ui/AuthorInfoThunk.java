/*
 * Packs the arguments of a composable call into one Function2 so it can be replayed later with a
 * Composer and an int. Variants 0 and 1 hold a comment-author block's strings, author info and
 * callbacks and re-enter CommentAuthorBlockKt. Variant 2 holds a range slider's ranges, colors,
 * interaction sources and slot lambdas and re-enters SliderKt.aigl. The fields are typed Object or
 * Function so both shapes fit, and invoke casts them back by variant, so a field's meaning depends
 * on which constructor filled it.
 */
package app.comment.ui;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.material3.SliderColors;
import androidx.compose.material3.SliderKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import com.callelor.moment.home.page.home.comment.data.AuthorInfo;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.ranges.ClosedFloatingPointRange;

public final class AuthorInfoThunk implements Function2 {
    /**
     * Set from the first constructor's last argument, where invoke expects 0 or 1, or fixed at 2
     * by the slider constructor; any value other than 0 or 1 reaches the slider branch.
     */
    public final int variant;
    /**
     * Holds a String in variants 0 and 1 and the first ClosedFloatingPointRange in variant 2.
     */
    public final Object value;
    /**
     * owner, text, style and source change type with the variant: AuthorInfo, String, String and
     * String for 0 and 1; the second MutableInteractionSource, the second range, SliderColors and
     * the first MutableInteractionSource for 2.
     */
    public final Object owner;
    public final Object text;
    public final Object style;
    public final Object source;
    public final Function1 onChange;
    public final Function0 onFinish;
    /**
     * endContent and startContent are a Function0 and a Function1 in the author variants but two
     * of the three Function3 slot lambdas in the slider variant.
     */
    public final Function endContent;
    public final Function startContent;
    public final boolean enabled;
    public final int position;
    /**
     * A Function2 in the author variants and the third Function3 in the slider variant.
     */
    public final Function trailingContent;
    public final Modifier modifier;
    /**
     * changed, changed1 and defaults are forwarded unchanged as the target's trailing ints, ahead
     * of the Composer and the int given to invoke.
     */
    public final int changed;
    public final int changed1;
    public final int defaults;

    /**
     * Builds variant 0 or 1 from i5, which is stored but not forwarded. The Function0 function02
     * goes into endContent and the Function1 function12 into startContent, and invoke casts them
     * back to those same types.
     */
    public AuthorInfoThunk(String str, AuthorInfo authorInfo, String str2, String str3, String str4, Function1 function1, Function0 function0, Function0 function02, Function1 function12, boolean z, int i, Function2 function2, Modifier modifier, int i2, int i3, int i4, int i5) {
        this.variant = i5;
        this.value = str;
        this.owner = authorInfo;
        this.text = str2;
        this.style = str3;
        this.source = str4;
        this.onChange = function1;
        this.onFinish = function0;
        this.endContent = function02;
        this.startContent = function12;
        this.enabled = z;
        this.position = i;
        this.trailingContent = function2;
        this.modifier = modifier;
        this.changed = i2;
        this.changed1 = i3;
        this.defaults = i4;
    }

    /**
     * Always builds variant 2. The first MutableInteractionSource is stored in source and the
     * second in owner; function3 goes to startContent and function32 to endContent, and invoke
     * reads all four back in the same order, so the slider gets its arguments in their original
     * positions.
     */
    public AuthorInfoThunk(ClosedFloatingPointRange closedFloatingPointRange, Function1 function1, Modifier modifier, boolean z, ClosedFloatingPointRange closedFloatingPointRange2, Function0 function0, SliderColors sliderColors, MutableInteractionSource mutableInteractionSource, MutableInteractionSource mutableInteractionSource2, Function3 function3, Function3 function32, Function3 function33, int i, int i2, int i3, int i4) {
        this.variant = 2;
        this.value = closedFloatingPointRange;
        this.onChange = function1;
        this.modifier = modifier;
        this.enabled = z;
        this.text = closedFloatingPointRange2;
        this.onFinish = function0;
        this.style = sliderColors;
        this.source = mutableInteractionSource;
        this.owner = mutableInteractionSource2;
        this.startContent = function3;
        this.endContent = function32;
        this.trailingContent = function33;
        this.position = i;
        this.changed = i2;
        this.changed1 = i3;
        this.defaults = i4;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Each branch casts the Object-typed fields back and unboxes obj2 through Number.intValue,
        // so any numeric wrapper is accepted as the int argument.
        switch (this.variant) {
            case 0:
                String str = (String) this.value;
                AuthorInfo authorInfo = (AuthorInfo) this.owner;
                String str2 = (String) this.text;
                String str3 = (String) this.style;
                String str4 = (String) this.source;
                Function0 function0 = (Function0) this.endContent;
                Function1 function1 = (Function1) this.startContent;
                Function2 function2 = (Function2) this.trailingContent;
                Composer composer = (Composer) obj;
                int intValue = ((Number) obj2).intValue();
                return CommentAuthorBlockKt.recomposeCommentAuthorView(str, authorInfo, str2, str3, str4, this.onChange, this.onFinish, function0, function1, this.enabled, this.position, function2, this.modifier, this.changed, this.changed1, this.defaults, composer, intValue);
            // Passes exactly the same arguments as variant 0; only the target method differs.
            case 1:
                String str5 = (String) this.value;
                AuthorInfo authorInfo2 = (AuthorInfo) this.owner;
                String str6 = (String) this.text;
                String str7 = (String) this.style;
                String str8 = (String) this.source;
                Function0 function02 = (Function0) this.endContent;
                Function1 function12 = (Function1) this.startContent;
                Function2 function22 = (Function2) this.trailingContent;
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Number) obj2).intValue();
                return CommentAuthorBlockKt.recomposeCommentAuthorViewWithUpdate(str5, authorInfo2, str6, str7, str8, this.onChange, this.onFinish, function02, function12, this.enabled, this.position, function22, this.modifier, this.changed, this.changed1, this.defaults, composer2, intValue2);
            // Reached for variant 2 and for any variant other than 0 or 1.
            default:
                ClosedFloatingPointRange closedFloatingPointRange = (ClosedFloatingPointRange) this.value;
                ClosedFloatingPointRange closedFloatingPointRange2 = (ClosedFloatingPointRange) this.text;
                SliderColors sliderColors = (SliderColors) this.style;
                MutableInteractionSource mutableInteractionSource = (MutableInteractionSource) this.source;
                MutableInteractionSource mutableInteractionSource2 = (MutableInteractionSource) this.owner;
                Function3 function3 = (Function3) this.startContent;
                Function3 function32 = (Function3) this.endContent;
                Function3 function33 = (Function3) this.trailingContent;
                Composer composer3 = (Composer) obj;
                int intValue3 = ((Number) obj2).intValue();
                return SliderKt.aigl(closedFloatingPointRange, this.onChange, this.modifier, this.enabled, closedFloatingPointRange2, this.onFinish, sliderColors, mutableInteractionSource, mutableInteractionSource2, function3, function32, function33, this.position, this.changed, this.changed1, this.defaults, composer3, intValue3);
        }
    }
}
