/*
 * Handles a boolean change on a question card; a false value does nothing. On true, it stores the
 * card id as the expanded id, sets the agree flag, reports a "help_answer" event, passes the id to
 * $onItem, and then calls $onOption once per option, in that order.
 */
package app.globalchat.ui;

import androidx.compose.runtime.MutableState;

import app.zendario.form.QuestionCard;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class HelpAnswerHandler implements Function1 {
    public final MutableState $agreeWave$delegate;
    public final QuestionCard $item;
    public final Function2 $onEvent;
    public final Function1 $onItem;
    public final Function3 $onOption;
    public final MutableState $questionBottomExpanded$delegate;

    public HelpAnswerHandler(QuestionCard $item, Function2 $onEvent, Function1 $onItem, MutableState $questionBottomExpanded$delegate, MutableState $agreeWave$delegate, Function3 $onOption) {
        this.$item = $item;
        this.$onEvent = $onEvent;
        this.$onItem = $onItem;
        this.$questionBottomExpanded$delegate = $questionBottomExpanded$delegate;
        this.$agreeWave$delegate = $agreeWave$delegate;
        this.$onOption = $onOption;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        // The argument must be a non-null Boolean: another type throws ClassCastException, and
        // null fails on unboxing.
        boolean z = (Boolean) value;
        QuestionCard $item = this.$item;
        String id = $item.id;
        if (z) {
            GlobalChatMessageListKt.setExpandedId(this.$questionBottomExpanded$delegate, id);
            GlobalChatMessageListKt.setFlag(this.$agreeWave$delegate, true);
            this.$onEvent.invoke(id, "help_answer");
            this.$onItem.invoke(id);
            int index = 0;
            for (Object next : $item.options) {
                int nextIndex = index + 1;
                // The index can only turn negative by wrapping past Int.MAX_VALUE, and
                // throwIndexOverflow turns that into an exception instead of passing on a negative
                // index.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                // Options go out in list order with zero-based indices, so options [a, b] give
                // (id, a, 0) and then (id, b, 1); each option is cast to String.
                this.$onOption.invoke(id, (String) next, Integer.valueOf(index));
                index = nextIndex;
            }
        }
        return Unit.INSTANCE;
    }
}
