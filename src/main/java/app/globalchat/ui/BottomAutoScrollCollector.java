/*
 * Reacts to each BottomAutoScrollSnapshot from a flow by deciding whether the message list should
 * stick to its bottom. Each emit reads five live values from Compose state and hands them, with
 * the snapshot, to resolveBottomAutoScrollDecision. It then applies the outcome, either by writing
 * the needs-scroll and new-message flags or by scrolling the LazyListState. These states are
 * shared with the rest of the message list, so their values at emit time drive the result, not
 * their values at construction.
 */
package app.globalchat.ui;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.FlowCollector;

public final class BottomAutoScrollCollector implements FlowCollector {
    public final State $followingBottom$delegate;
    public final State $isAtBottom$delegate;
    public final LazyListState $listState;
    public final MutableState $needsScroll$delegate;
    public final MutableState $newMessageWhileUp$delegate;
    public final MutableState $selectedMessage$delegate;
    public final MutableState $userScrolling$delegate;

    public BottomAutoScrollCollector(State $followingBottom$delegate, State $isAtBottom$delegate, LazyListState $listState, MutableState $userScrolling$delegate, MutableState $selectedMessage$delegate, MutableState $needsScroll$delegate, MutableState $newMessageWhileUp$delegate) {
        this.$followingBottom$delegate = $followingBottom$delegate;
        this.$isAtBottom$delegate = $isAtBottom$delegate;
        this.$listState = $listState;
        this.$userScrolling$delegate = $userScrolling$delegate;
        this.$selectedMessage$delegate = $selectedMessage$delegate;
        this.$needsScroll$delegate = $needsScroll$delegate;
        this.$newMessageWhileUp$delegate = $newMessageWhileUp$delegate;
    }



    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object value, Continuation continuation) {
        BottomAutoScrollSnapshot $receiver = (BottomAutoScrollSnapshot) value;
        boolean userScrolling = GlobalChatMessageListKt.isUserScrolling(this.$userScrolling$delegate);
        // Only whether a selection exists matters here; any non-null selection counts as true.
        boolean selectedMessage = GlobalChatMessageListKt.getSelection(this.$selectedMessage$delegate) != null;
        boolean followingBottom = (Boolean) this.$followingBottom$delegate.getValue();
        boolean atBottom = (Boolean) this.$isAtBottom$delegate.getValue();
        boolean needsScroll = GlobalChatMessageListKt.getFlag(this.$needsScroll$delegate);
        switch (GlobalChatMessageListKt.resolveBottomAutoScrollDecision($receiver, userScrolling, selectedMessage, followingBottom, atBottom, needsScroll)) {
            case IGNORE:
                return Unit.INSTANCE;
            case KEEP_FOLLOWING:
                GlobalChatMessageListKt.setFlag(this.$needsScroll$delegate, true);
                GlobalChatMessageListKt.setNewMessage(this.$newMessageWhileUp$delegate, false);
                return Unit.INSTANCE;
            case STOP_FOLLOWING:
                GlobalChatMessageListKt.setFlag(this.$needsScroll$delegate, false);
                return Unit.INSTANCE;
            case SCROLL_TO_BOTTOM:
                // scrollToBottom is a suspending call. When it suspends, it returns the
                // COROUTINE_SUSPENDED marker, which must be passed back so the coroutine can
                // resume later. Any other result means the scroll finished at once and is replaced
                // by Unit.
                Object scrollToBottom = GlobalChatMessageListKt.scrollToBottom(this.$listState, $receiver.getLastItemIndex(), continuation);
                if (scrollToBottom != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return Unit.INSTANCE;
                }
                return scrollToBottom;
            default:
                // Reached for any decision value other than the four handled above; it throws
                // instead of silently doing nothing.
                throw new NoWhenBranchMatchedException();
        }
    }
}
