/*
 * Composable body that forwards one SelectableItem, one callback and two int values, together with
 * the Composer and the integer it is called with, to IntroPageContent.render or to
 * ShareItemCardKt.shareItemCardContent. Unlike ContentLambda, the caller passes variant directly,
 * so any value other than 0 selects the share card.
 */
package app.intro.content;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import share.ShareItemCardKt;
import share.action.SelectableItem;

public final class PageContentLambda implements Function2 {
    // 0 renders the intro page content, otherwise the share item card content.
    public final int variant;
    public final SelectableItem state;
    public final Function0 stringResToast;
    public final int stringResTitle;
    public final int stringResBottom;

    /**
     * Arguments reach both targets in the same order, so the two ints must stay in
     * title-then-bottom order for whichever composable the variant selects.
     */
    public PageContentLambda(SelectableItem state, Function0 stringResToast, int stringResTitle, int stringResBottom, int variant) {
        this.variant = variant;
        this.state = state;
        this.stringResToast = stringResToast;
        this.stringResTitle = stringResTitle;
        this.stringResBottom = stringResBottom;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        switch (variant) {
            case 0:
                {
                    Composer composer = (Composer) o;
                    int intValue = (Integer) o1;
                    return IntroPageContent.render(state, stringResToast, stringResTitle, stringResBottom, composer, intValue);
                }
            default:
                {
                    Composer composer = (Composer) o;
                    int intValue = (Integer) o1;
                    return ShareItemCardKt.shareItemCardContent(state, stringResToast, stringResTitle, stringResBottom, composer, intValue);
                }
        }
    }
}
