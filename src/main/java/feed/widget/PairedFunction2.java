/*
 * Stores six captured arguments and, as a Kotlin Function2 taking a Composer and an Integer change
 * mask, passes them to one of two composables. The constructor used decides the branch. The String
 * and Function0 constructor sets kind 0 and leads to the guide-dialog helper. The CardScene and
 * Modifier constructor sets kind 1 and leads to the card-scene helper. Because content and onClick
 * are typed Object, invoke casts them back to what that constructor stored.
 */
package feed.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import animation.CardScene;
import animation.FenbeLixIntroScreens;

public final class PairedFunction2 implements Function2 {
    public final int kind;
    public final float startX;
    public final float startY;
    /**
     * Holds a String for kind 0 and a CardScene for kind 1.
     */
    public final Object content;
    /**
     * Despite its name, holds a Function0 for kind 0 and a Modifier for kind 1.
     */
    public final Object onClick;
    public final int widthDp;
    public final int heightDp;

    public PairedFunction2(float startX, float startY, String content, Function0 onClick, int widthDp, int heightDp) {
        this.kind = 0;
        this.startX = startX;
        this.startY = startY;
        this.content = content;
        this.onClick = onClick;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /**
     * content comes first here, unlike the other constructor. Because each constructor sets kind
     * itself, the stored kind always matches the stored types and the casts in invoke cannot
     * disagree with it.
     */
    public PairedFunction2(CardScene content, float startX, float startY, Modifier onClick, int widthDp, int heightDp) {
        this.kind = 1;
        this.content = content;
        this.startX = startX;
        this.startY = startY;
        this.onClick = onClick;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                String text = (String) this.content;
                Function0 callback = (Function0) this.onClick;
                Composer composer = (Composer) composerArg;
                int changed = ((Integer) changedArg).intValue();
                return FenbeLixSwipeGuideKt.updateGuideDialog(this.startX, this.startY, text, callback, this.widthDp, this.heightDp, composer, changed);
            }
            default: {
                // Only this constructor stores a CardScene, so this cast succeeds for every
                // instance that reaches this branch.
                CardScene scene = (CardScene) this.content;
                Modifier modifier = (Modifier) this.onClick;
                Composer composer = (Composer) composerArg;
                int changed = ((Integer) changedArg).intValue();
                return FenbeLixIntroScreens.invokeCardScene(scene, this.startX, this.startY, modifier, this.widthDp, this.heightDp, composer, changed);
            }
        }
    }
}
