/*
 * Binds a LazyListState and an item index into a no-argument query, answered by one of four
 * helpers chosen by kind. The state object itself is handed over, not a snapshot of its position.
 */
package app.globalchat.ui;

import androidx.compose.foundation.lazy.LazyListState;

import kotlin.jvm.functions.Function0;

import app.compose.widgets.FeedbackReasonOverlayKt;
import app.compose.widgets.FeedbackScrollEffect;

public final class LazyListIndexThunk implements Function0 {
    public final /* synthetic */ int kind;
    public final LazyListState listState;
    public final int index;

    public LazyListIndexThunk( LazyListState listState, int index, int kind ) {
        this.kind = kind;
        this.listState = listState;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch ( this.kind ) {
            case 0 :
                return GlobalChatMessageListKt.isItemAnchored( this.listState, this.index );

            case 1 :
                return BottomAutoScrollObserver.bottomSnapshot( this.listState, this.index );

            case 2 :
                return FeedbackReasonOverlayKt.isItemVisible( this.listState, this.index );

            // Kind 3 and any other unlisted kind reach this case.
            default:
                return FeedbackScrollEffect.bottomOverflowOf( this.listState, this.index );
        }
    }
}
