/*
 * Acts as one of two tap handlers, fixed by the constructor that built it. $state and $value are
 * stored as Object and cast back inside each branch, so the mode and the argument types must
 * agree. The list constructor toggles a string in a SnapshotStateList, and the card constructor
 * bumps an int counter.
 */
package app.globalchat.ui;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import app.zendario.form.StoryboardCard;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SelectionToggleAction implements Function0 {
    // 0: typing counter update, 1: selection toggle; set by the constructor used.
    public final int $mode;
    public final Object $state;
    public final Object $value;
    public final boolean $multiSelect;

    public SelectionToggleAction(SnapshotStateList $state, String $value, boolean $multiSelect) {
        this.$mode = 1;
        this.$state = $state;
        this.$value = $value;
        this.$multiSelect = $multiSelect;
    }

    public SelectionToggleAction(boolean $multiSelect, StoryboardCard $state, MutableIntState $value) {
        this.$mode = 0;
        this.$multiSelect = $multiSelect;
        this.$state = $state;
        this.$value = $value;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.$mode) {
            case 0: {
                boolean skipTypingAnimation = ((StoryboardCard) this.$state).skipTypingAnimation;
                // The gate takes the stored boolean and the card's skipTypingAnimation; when it
                // returns true, the counter rises by one, for example from 2 to 3.
                if (GlobalChatMessageListKt.shouldDispatchStoryboardTypingTextUpdate(this.$multiSelect, skipTypingAnimation)) {
                    MutableIntState $value = (MutableIntState) this.$value;
                    GlobalChatMessageListKt.setCounter($value, GlobalChatMessageListKt.getCounter($value) + 1);
                }
                return Unit.INSTANCE;
            }
            default: {
                SnapshotStateList list = (SnapshotStateList) this.$state;
                String value = (String) this.$value;
                // A value already present is removed. An absent value is added, after the list is
                // cleared if $multiSelect is false. For example, with [a] and value b,
                // single-select gives [b] and multi-select gives [a, b], while toggling a gives
                // [].
                if (list.contains(value)) {
                    list.remove(value);
                } else {
                    if (!this.$multiSelect) {
                        list.clear();
                    }
                    list.add(value);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
