/*
 * Stores an index with two more captured values. When invoked with no arguments, it hands them to
 * a rate handler, a like handler or StorySource.notifySelection, according to kind.
 */
package app.globalchat;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.zendario.keys.Rating;
import story.StorySource;

public final class ResultThunk implements Function0 {
    /**
     * Holds a Function2 for kinds 0 and 1 and a String for kind 2; block likewise holds a Rating
     * or a StorySource.
     */
    public final Object onAction;
    public final int                          index;
    public final Object block;
    public final int                          kind;

    public ResultThunk(int index, String iface, StorySource type) {
        this.kind   = 2;
        this.index  = index;
        this.onAction = iface;
        this.block    = type;
    }

    /**
     * Takes the same types as the next constructor in a different order. Argument order at the
     * call site alone decides between kind 0 (the rate handler) and kind 1 (the like handler).
     */
    public ResultThunk(Function2 block, int index, Rating type) {
        this.kind   = 0;
        this.onAction = block;
        this.index  = index;
        this.block    = type;
    }

    public ResultThunk(Rating type, Function2 block, int index) {
        this.kind   = 1;
        this.block    = type;
        this.onAction = block;
        this.index  = index;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 0: return GlobalChatConversationCardKt.imageActionRateHandler(
                    (Function2) this.onAction,
                    this.index, (Rating) this.block);
            case 1: return GlobalChatConversationCardKt.imageActionLikeHandler(
                    (Function2) this.onAction,
                    this.index, (Rating) this.block);
            default: return StorySource.notifySelection(this.index, (String) this.onAction, (StorySource) this.block);
        }
    }
}
