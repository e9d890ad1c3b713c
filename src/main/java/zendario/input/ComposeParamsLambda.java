/*
 * Captures the arguments of one of three composables so they can be invoked later as a Function2
 * that takes a Composer and an Integer. Each constructor fixes id and stores its own item type in
 * the shared Object slot. invoke switches on id, casts item back, and passes the fields in the
 * order that target expects.
 */
package zendario.input;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import com.callelor.moment.common.bean.character.CharacterItem;
import com.callelor.moment.common.bean.user.DraftInfo;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.share.visibility.VisibilitySettingsKt;
import app.sticker.StickerDraftCardKt;

public final class ComposeParamsLambda implements Function2 {
    public final int id;
    public final Modifier modifier;
    public final int index;
    /**
     * Typed Object because it holds a CharacterItem for id 0, a DraftInfo for id 1 and a String
     * for id 2; each cast in invoke matches only the constructor that set that id.
     */
    public final Object item;
    public final boolean selected;
    public final Function0 onClick;
    public final int changed;
    public final int defaults;

    public ComposeParamsLambda(Modifier modifier, DraftInfo item, int index, Function0 onClick, boolean selected, int changed, int defaults) {
        this.id = 1;
        this.modifier = modifier;
        this.item = item;
        this.index = index;
        this.onClick = onClick;
        this.selected = selected;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object t, Object num) {
        // Each case reorders the same fields: id 0 passes index first and modifier fifth, id 1
        // passes modifier, item, index, and id 2 puts index second; changed and defaults always
        // come last, before the Composer and the Integer.
        switch (id) {
            case 0:
                return ZendaRioInputBarKt.characterItemView(this.index, (CharacterItem) this.item, this.selected, this.onClick, this.modifier, this.changed, this.defaults, (Composer) t, (Integer) num);
            case 1:
                return StickerDraftCardKt.restartDraftCard(this.modifier, (DraftInfo) this.item, this.index, this.onClick, this.selected, this.changed, this.defaults, (Composer) t, (Integer) num);
            default:
                return VisibilitySettingsKt.invokeVisibilityOptionItem(this.modifier, this.index, (String) this.item, this.selected, this.onClick, this.changed, this.defaults, (Composer) t, (Integer) num);
        }
    }

    /**
     * Takes index, changed and defaults ahead of the rest, yet invoke still passes changed and
     * defaults last for id 2.
     */
    public ComposeParamsLambda(int index, int changed, int defaults, Modifier modifier, String item, Function0 onClick, boolean selected) {
        this.id = 2;
        this.modifier = modifier;
        this.index = index;
        this.item = item;
        this.selected = selected;
        this.onClick = onClick;
        this.changed = changed;
        this.defaults = defaults;
    }

    public ComposeParamsLambda(int index, CharacterItem item, boolean selected, Function0 onClick, Modifier modifier, int changed, int defaults) {
        this.id = 0;
        this.index = index;
        this.item = item;
        this.selected = selected;
        this.onClick = onClick;
        this.modifier = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }
}
