/*
 * Wraps one of two composable content blocks as a Function2 over the Composer and the
 * changed-flags integer that Compose passes to composable lambdas. invoke forwards the stored
 * value, flag and content together with those two arguments, and the selector decides which block
 * receives them.
 */
package loxs;

import androidx.compose.runtime.Composer;

import com.callelor.moment.home.page.zendario.customstyle.data.CustomStyleDraft;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.globalchat.ui.GlobalChatFormCards;

// Shared composable lambda; the selector picks which content is rendered.
public final class ComposerDispatcher implements Function2 {
    /**
     * Passed in by the caller: 0 renders the cover preview, and any other value, negatives
     * included, renders the form card list.
     */
    public final int selector;
    public final Object value;
    public final boolean flag;
    public final Function0 content;

    public ComposerDispatcher(Object value, boolean flag, Function0 content, int selector) {
        this.selector = selector;
        this.value = value;
        this.flag = flag;
        this.content = content;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (selector) {
            case 0: {
                CustomStyleDraft value = (CustomStyleDraft) this.value;
                Composer composer = (Composer) composerArg;
                // Unboxing throws NullPointerException if changedArg is null, and the cast throws
                // ClassCastException if changedArg is not an Integer.
                int changed = (Integer) changedArg;
                return StyleInfoEditWidgets.CoverPreviewSection(value, flag, content, composer, changed);
            }
            default: {
                // value must be a List on this path and a CustomStyleDraft on selector 0, and a
                // mismatch fails at the cast.
                List value = (List) this.value;
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                return GlobalChatFormCards.quateVikFormCardList(value, flag, content, composer, changed);
            }
        }
    }
}
