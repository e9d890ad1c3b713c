/*
 * Re-invokes either a bottom button or a form card action button from one Function2, using twelve
 * values captured at construction plus the Composer and int flags given to invoke. The constructor
 * sets $r8$classId: the Modifier-first one sets 0 for BottomButtonKt.bottomButton, and the
 * String-first one sets 1 for GlobalChatFormCards.referStoryFormActionButton. $content is cast
 * back to a Function4 or a String to match.
 */
package compose.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import app.globalchat.ui.GlobalChatFormCards;

public final class LabelledButtonLambda implements Function2 {
    // Holds the button content for the bottom button, the second text for the form card button
    public final Object $content;
    public final long $containerColor;
    public final long $containerColor1;
    public final long $containerColor2;
    public final long $containerColor3;
    /**
     * Both int fields go to either target as its last two int arguments, ahead of the Composer and
     * the int given to invoke.
     */
    public final int $contentColorFlags;
    public final int $containerColorFlags;
    public final boolean $isDestructive;
    public final boolean $isLoading;
    public final Modifier $modifier;
    public final Function0 $onClick;
    public final String $text;
    public final int $r8$classId;

    /**
     * Parameters are listed in the order referStoryFormActionButton receives them: text, second
     * text, loading flag, four colors, modifier, destructive flag, click action, then the two int
     * flag words.
     */
    public LabelledButtonLambda(String str, String str2, boolean z, long j, long j2, long j3, long j4, Modifier modifier, boolean z2, Function0 function0, int i, int i2) {
        this.$r8$classId = 1;
        this.$text = str;
        this.$content = str2;
        this.$isLoading = z;
        this.$containerColor = j;
        this.$containerColor1 = j2;
        this.$containerColor2 = j3;
        this.$containerColor3 = j4;
        this.$modifier = modifier;
        this.$isDestructive = z2;
        this.$onClick = function0;
        this.$contentColorFlags = i;
        this.$containerColorFlags = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0: {
                Function4 function4 = (Function4) this.$content;
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return BottomButtonKt.bottomButton(this.$modifier, this.$isLoading, this.$isDestructive, this.$text, this.$containerColor, this.$containerColor1, this.$containerColor2, this.$containerColor3, this.$onClick, function4, this.$contentColorFlags, this.$containerColorFlags, composer, intValue);
            }
            default: {
                String str2 = (String) this.$content;
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return GlobalChatFormCards.referStoryFormActionButton(this.$text, str2, this.$isLoading, this.$containerColor, this.$containerColor1, this.$containerColor2, this.$containerColor3, this.$modifier, this.$isDestructive, this.$onClick, this.$contentColorFlags, this.$containerColorFlags, composer, intValue);
            }
        }
    }

    /**
     * Parameters follow bottomButton's argument order, which differs from the other constructor.
     * The modifier and both booleans come before the text and colors, and the click action comes
     * before the Function4 content. Swapping z and z2 here would swap the loading and destructive
     * flags.
     */
    public LabelledButtonLambda(Modifier modifier, boolean z, boolean z2, String str, long j, long j2, long j3, long j4, Function0 function0, Function4 function4, int i, int i2) {
        this.$r8$classId = 0;
        this.$modifier = modifier;
        this.$isLoading = z;
        this.$isDestructive = z2;
        this.$text = str;
        this.$containerColor = j;
        this.$containerColor1 = j2;
        this.$containerColor2 = j3;
        this.$containerColor3 = j4;
        this.$onClick = function0;
        this.$content = function4;
        this.$contentColorFlags = i;
        this.$containerColorFlags = i2;
    }
}
