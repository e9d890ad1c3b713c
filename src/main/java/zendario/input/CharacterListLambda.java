/*
 * A two-argument composable callback that captures thirteen values at construction and forwards
 * them, with the Composer and int it is invoked with, to one of two functions in BraraFenBarKt.
 * The variant field, taken from the last constructor argument, picks which function runs; invoke
 * needs a Composer and a boxed Integer, or the casts throw ClassCastException.
 */
package zendario.input;

import androidx.compose.runtime.Composer;

import com.callelor.moment.common.bean.character.CharacterItem;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CharacterListLambda implements Function2 {
    public final CharacterItem $item;
    public final List $items;
    public final Function1 $onFifth;
    public final Function1 $onFirst;
    public final Function1 $onFourth;
    public final Function1 $onSecond;
    public final Function1 $onThird;
    public final List $secondaryItems;
    public final List $tertiaryItems;
    public final ChatTarget $target;
    // Chooses which of the merged lambda bodies runs.
    public final int variant;
    public final boolean $enabled;
    public final int $limit;
    public final int $offset;

    /**
     * Argument order differs from field order: i and i2 become $offset and $limit, and i3 becomes
     * variant, so callers must pass the selector last.
     */
    public CharacterListLambda(List list, List list2, List list3, CharacterItem characterItem, ChatTarget chatTarget, boolean z, Function1 function1, Function1 function12, Function1 function13, Function1 function14, Function1 function15, int i, int i2, int i3) {
        this.variant = i3;
        this.$items = list;
        this.$secondaryItems = list2;
        this.$tertiaryItems = list3;
        this.$item = characterItem;
        this.$target = chatTarget;
        this.$enabled = z;
        this.$onFirst = function1;
        this.$onSecond = function12;
        this.$onThird = function13;
        this.$onFourth = function14;
        this.$onFifth = function15;
        this.$offset = i;
        this.$limit = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer it = (Composer) obj;
        // Unboxing obj2 throws NullPointerException if it is null.
        int iIntValue = ((Integer) obj2).intValue();
        // Only 0 routes to attachmentsSection; any other value, such as 1 or -1, routes to
        // composeAttachments.
        switch (this.variant) {
            case 0:
                return BraraFenBarKt.attachmentsSection(this.$items, this.$secondaryItems, this.$tertiaryItems, this.$item, this.$target, this.$enabled, this.$onFirst, this.$onSecond, this.$onThird, this.$onFourth, this.$onFifth, this.$offset, this.$limit, it, iIntValue);
            default:
                return BraraFenBarKt.composeAttachments(this.$items, this.$secondaryItems, this.$tertiaryItems, this.$item, this.$target, this.$enabled, this.$onFirst, this.$onSecond, this.$onThird, this.$onFourth, this.$onFifth, this.$offset, this.$limit, it, iIntValue);
        }
    }
}
