/*
 * Captures every argument of a vertical overlay composable so Compose can call it later as a
 * two-argument function of a Composer and an Integer flag value. All fields are fixed at
 * construction. invoke only forwards them in one order, followed by the composer and the unboxed
 * flag value.
 */
package app.swipe.anim;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import compose.widget.StandardDialogButton;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import navigation.overlay.OverlayComposablesKt;

public final class IconComposable implements Function2 {

    /**
     * 0 selects standardVerticalOverLay, and every other value selects
     * standardVerticalOverlayUpdate.
     */
    public final int kind;

    public final Modifier modifier;

    public final long backgroundColor;

    public final String label;

    public final long labelColor;

    public final Function2 content;

    public final StandardDialogButton primaryButton;


    public final StandardDialogButton secondaryButton;

    public final Function0 onDismiss;

    public final boolean visible;

    /**
     * extraA and extraB are never read here; they are forwarded as the last two ints before the
     * composer.
     */
    public final int extraA;


    public final int extraB;

    public IconComposable(
            Modifier modifier, long backgroundColor, String label, long labelColor, Function2 content,
            StandardDialogButton primaryButton, StandardDialogButton secondaryButton,
            Function0 onDismiss,
            boolean visible, int extraA, int extraB, int kind) {
        this.modifier = modifier;
        this.backgroundColor = backgroundColor;
        this.label = label;
        this.labelColor = labelColor;
        this.content = content;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.onDismiss = onDismiss;
        this.visible = visible;
        this.extraA = extraA;
        this.extraB = extraB;
        this.kind = kind;

    }

    @Override
    public final Object invoke(Object $composer, Object $force) {
        int kind = this.kind;
        // $composer must be a Composer and $force an Integer; any other type throws
        // ClassCastException, and a null $force throws when it is unboxed.
        Composer composer = (Composer) $composer;
        Object result;
        switch (kind) {
            case 0:
                result = StandardVerticalOverLayKt.standardVerticalOverLay(
                        modifier, backgroundColor, label, labelColor, content,
                        primaryButton, secondaryButton, onDismiss, visible,
                        extraA, extraB
                       , composer, ((Integer) $force).intValue());
                break;
            default:
                // Takes the same argument list as case 0, so a change to either target's parameter
                // order needs the same change in both calls.
                result = OverlayComposablesKt.standardVerticalOverlayUpdate(
                        modifier,
                        backgroundColor,
                        label,
                        labelColor,
                        content,
                        primaryButton,
                        secondaryButton,
                        onDismiss,
                        visible,
                        extraA,
                        extraB,
                        composer,
                        ((Integer) $force).intValue()

                );
        }

        return result;
        }


}
