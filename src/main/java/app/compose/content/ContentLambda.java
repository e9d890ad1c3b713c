/*
 * Restartable composable body that replays one of two composables with the same captured
 * arguments. The constructor overload picks the variant. The overload that takes onClick before
 * enabled sets 1 and calls ProfileRoleGridKt.profileRoleMessageUpdate, and the one that takes
 * enabled before onClick sets 0 and calls CharacterReplacementComponents.roleCard. invoke forwards
 * the Composer and the Integer it receives.
 */
package app.compose.content;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.sticker.ProfileRoleGridKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ContentLambda implements Function2 {
    // Selects which composable the lambda restarts: 0 for the role card, otherwise the profile role message.
    public final int variant;
    public final String title;
    public final String subtitle;
    public final Function0 onClick;
    public final boolean enabled;
    public final Modifier modifier;
    /**
     * changed and defaultMask go unchanged into every restart; only the Composer and the integer
     * come from each call.
     */
    public final int changed;
    public final int defaultMask;

    /**
     * Parameter order alone separates this overload from the other one, so swapping onClick and
     * enabled at a call site selects the other composable.
     */
    public ContentLambda(String title, String subtitle, Function0 onClick, boolean enabled, Modifier modifier, int changed, int defaultMask) {
        variant = 1;
        this.title = title;
        this.subtitle = subtitle;
        this.onClick = onClick;
        this.enabled = enabled;
        this.modifier = modifier;
        this.changed = changed;
        this.defaultMask = defaultMask;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        switch (variant) {
            case 0:
                {
                    Composer composer = (Composer) o;
                    // The boxed Integer is unboxed here, so a null second argument would throw
                    // NullPointerException.
                    int intValue = (Integer) o1;
                    return CharacterReplacementComponents.roleCard(title, subtitle, changed, enabled, modifier, onClick, composer, defaultMask, intValue);
                }
            default:
                {
                    Composer composer = (Composer) o;
                    int intValue = (Integer) o1;
                    return ProfileRoleGridKt.profileRoleMessageUpdate(title, subtitle, changed, enabled, modifier, onClick, composer, defaultMask, intValue);
                }
        }
    }

    public ContentLambda(String title, String subtitle, boolean enabled, Function0 onClick, Modifier modifier, int changed, int defaultMask) {
        variant = 0;
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
        this.onClick = onClick;
        this.modifier = modifier;
        this.changed = changed;
        this.defaultMask = defaultMask;
    }
}
