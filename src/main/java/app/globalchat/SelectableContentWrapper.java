/*
 * Holds a modifier, three booleans, a callback, an item and two integers so that one of three
 * composables can be re-invoked through Function2 with a Composer and an integer. kind picks the
 * target, and the item's type must match it: a second Function0 for kind 0, a BaseStory for kind
 * 1, and a BaseStoryCardData for any other kind.
 */
package app.globalchat;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import com.callelor.moment.common.bean.user.BaseStory;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import home.feed.widget.BaseStoryCardData;
import home.feed.widget.BaseStoryCardKt;

public final class SelectableContentWrapper implements Function2 {

    // Selects which composable invoke() re-renders.
    public final int kind;

    public final Modifier modifier;

    public final boolean primaryFlag;

    public final boolean secondaryFlag;

    public final boolean tertiaryFlag;

    public final int changed;

    public final int defaults;

    public final Function0 action;

    public final Object item;

    /**
     * Always sets kind to 0 and stores the second callback in item, which matches the preview
     * bottom bar branch.
     */
    public SelectableContentWrapper(boolean bool1, boolean bool2, boolean bool3, Function0 function0, Function0 p5, Modifier p6, int i, int i2) {
        this.kind = 0;
        this.primaryFlag = bool1;
        this.secondaryFlag = bool2;
        this.tertiaryFlag = bool3;
        this.action = function0;
        this.item = p5;
        this.modifier = p6;
        this.changed = i;
        this.defaults = i2;
    }

    /**
     * kind comes from the last argument; item should be a BaseStory for kind 1 and a
     * BaseStoryCardData for any other value except 0.
     */
    public SelectableContentWrapper(Modifier modifier, Object obj, boolean z, boolean z2, Function0 function0, boolean z3, int i, int i2, int i3) {
        this.kind = i3;
        this.primaryFlag = z;
        this.secondaryFlag = z2;
        this.action = function0;
        this.tertiaryFlag = z3;
        this.item = obj;
        this.modifier = modifier;
        this.changed = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A wrong item type only shows up here, as a ClassCastException when invoked. The bottom
        // bar target takes the flags first and the modifier sixth, while both story card targets
        // take the modifier first and tertiaryFlag after the callback.
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                return GlobalChatPreviewKt.renderPreviewBottomBar(this.primaryFlag, this.secondaryFlag, this.tertiaryFlag, this.action, (Function0) this.item, this.modifier, this.changed, this.defaults, composer, intValue);
            case 1:
                Composer composer2 = (Composer) obj;
                int intValue2 = (Integer) obj2;
                return BaseStoryCardKt.rerenderStoryCard(this.modifier, (BaseStory) this.item, this.primaryFlag, this.secondaryFlag, this.action, this.tertiaryFlag, this.changed, this.defaults, composer2, intValue2);
            default:
                Composer composer3 = (Composer) obj;
                int intValue3 = (Integer) obj2;
                return BaseStoryCardKt.rerenderCardData(this.modifier, (BaseStoryCardData) this.item, this.primaryFlag, this.secondaryFlag, this.action, this.tertiaryFlag, this.changed, this.defaults, composer3, intValue3);
        }
    }
}
