/*
 * Adds an optional chosen value to a set held in Compose state and then clears the dialog state,
 * as a no-argument callback. The $mode value chosen at construction picks a branch, but both
 * branches run the same steps, so every mode behaves alike. The set and the dialog are reached
 * only through GlobalChatMessageListKt getters and setters on the two MutableState objects passed
 * in.
 */
package app.globalchat.ui;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;

public final class AddSelectionAndDismissAction implements Function0 {
    public final int $mode;
    public final MutableState $dialogState$delegate;
    public final MutableState $selectedSet$delegate;
    public final String $selectedValue;

    public AddSelectionAndDismissAction(String $selectedValue, MutableState $selectedSet$delegate, MutableState $dialogState$delegate, int $mode) {
        this.$mode = $mode;
        this.$selectedValue = $selectedValue;
        this.$selectedSet$delegate = $selectedSet$delegate;
        this.$dialogState$delegate = $dialogState$delegate;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.$mode) {
            case 0: {
                String $selectedValue = this.$selectedValue;
                if ($selectedValue != null) {
                    MutableState $selectedSet$delegate = this.$selectedSet$delegate;
                    // SetsKt.plus builds a new set from the old contents plus the value, so a
                    // value already present leaves the contents unchanged: {a} plus a stays {a},
                    // while {a} plus b becomes {a, b}.
                    GlobalChatMessageListKt.setSelectedSet($selectedSet$delegate, SetsKt.plus(GlobalChatMessageListKt.getSelectedSet($selectedSet$delegate), $selectedValue));
                }
                // The dialog is cleared even when $selectedValue is null, so a null value just
                // closes it.
                GlobalChatMessageListKt.setDialogState(this.$dialogState$delegate, null);
                return Unit.INSTANCE;
            }
            default: {
                String $selectedValue = this.$selectedValue;
                if ($selectedValue != null) {
                    MutableState $selectedSet$delegate = this.$selectedSet$delegate;
                    GlobalChatMessageListKt.setSelectedSet($selectedSet$delegate, SetsKt.plus(GlobalChatMessageListKt.getSelectedSet($selectedSet$delegate), $selectedValue));
                }
                GlobalChatMessageListKt.setDialogState(this.$dialogState$delegate, null);
                return Unit.INSTANCE;
            }
        }
    }
}
