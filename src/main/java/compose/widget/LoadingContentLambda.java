/*
 * Stores the arguments for one of three composable calls and replays them when invoked with a
 * Composer and an int. The Modifier constructor fixes tag 2, which targets
 * SwitchButtonKt.restartSwitchButton. The String constructor takes its tag from the caller: 0
 * calls LoadingDialogKt.loadingDialogRestart and 1 calls LoadingOverlayKt.runLoadingOverlay.
 */
package compose.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import navigation.overlay.LoadingOverlayKt;

public final class LoadingContentLambda implements Function2 {
    public final int tag;
    /**
     * Holds a String under tags 0 and 1 and a Modifier under tag 2. invoke casts it back to match.
     */
    public final Object modifier;
    public final float size;
    public final boolean enabled;
    public final Function0 onClick;
    public final int width;
    public final int height;

    public LoadingContentLambda(Modifier modifier, float size, boolean enabled, Function0 onClick, int width, int height) {
        this.tag = 2;
        this.modifier = modifier;
        this.size = size;
        this.enabled = enabled;
        this.onClick = onClick;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.tag) {
            case 0:
                String modifier = (String) this.modifier;
                Composer composer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                return LoadingDialogKt.loadingDialogRestart(modifier, this.enabled, this.size, this.onClick, this.width, this.height, composer, intValue);
            case 1:
                String modifier2 = (String) this.modifier;
                Composer composer2 = (Composer) p1;
                int intValue2 = ((Integer) p2).intValue();
                return LoadingOverlayKt.runLoadingOverlay(modifier2, this.enabled, this.size, this.onClick, this.width, this.height, composer2, intValue2);
            // Any tag other than 0 or 1 lands here and casts modifier to Modifier. So passing 2 or
            // more to the String constructor, with a non-null modifierText, makes that cast throw
            // ClassCastException. This call also passes size before enabled, while the other two
            // pass enabled before size.
            default:
                Modifier modifier3 = (Modifier) this.modifier;
                Composer composer3 = (Composer) p1;
                int intValue3 = ((Integer) p2).intValue();
                return SwitchButtonKt.restartSwitchButton(modifier3, this.size, this.enabled, this.onClick, this.width, this.height, composer3, intValue3);
        }
    }

    public LoadingContentLambda(String modifierText, boolean enabled, float size, Function0 onClick, int width, int height, int i) {
        this.tag = i;
        this.modifier = modifierText;
        this.enabled = enabled;
        this.size = size;
        this.onClick = onClick;
        this.width = width;
        this.height = height;
    }
}
