/*
 * Binds an index and a Function1 callback into a no-argument callback. When invoked, it passes
 * both to a handler chosen by kind: one of four image actions in GlobalChatConversationCardKt,
 * RoundOptionBarRestart, FollowPagerTabRowKt or PointsTabs.
 */
package app.globalchat;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.chat.ui.RoundOptionBarRestart;
import app.points.PointsTabs;
import follow.widget.FollowPagerTabRowKt;

public final class IndexedThunk implements Function0 {
    public final int                       index;
    public final Function1 transform;
    public final int                          kind;

    /**
     * Parameter order is index, kind, transform. Kinds above 5 or below 0 all go to PointsTabs.
     * For example, new IndexedThunk(2, 5, f) calls FollowPagerTabRowKt.invokeTabClick(2, f).
     */
    public IndexedThunk(int index, int kind, Function1 transform) {
        this.kind      = kind;
        this.transform = transform;
        this.index     = index;
    }

    @Override
    public Object invoke() {
        // Passes the stored index and callback to the handler chosen by kind.
        switch (this.kind) {
            case 0: return GlobalChatConversationCardKt.imageActionDeleteInvoke(this.index, this.transform);
            case 1: return GlobalChatConversationCardKt.imageActionSelectInvoke(this.index, this.transform);
            case 2: return GlobalChatConversationCardKt.imageActionUndoInvoke(this.index, this.transform);
            case 3: return GlobalChatConversationCardKt.imageActionOpenInvoke(this.index, this.transform);
            case 4: return RoundOptionBarRestart.invokeOptionClick(this.index, this.transform);
            case 5: return FollowPagerTabRowKt.invokeTabClick(this.index, this.transform);
            default: return PointsTabs.invokeTabClick(this.index, this.transform);
        }
    }
}
