/*
 * Holds a RoundFeedbackState and a Reaction and, given another RoundFeedbackState, calls a
 * GenerationFeature helper with all three and returns its result.
 */
package app.home.generation;

import kotlin.jvm.functions.Function1;

import app.zendario.keys.Reaction;
import app.zendario.keys.RoundFeedbackState;

public final class RoundVoteFunction1 implements Function1
{
    public final RoundFeedbackState source;
    public final Reaction target;
    public final int kind;

    public RoundVoteFunction1(RoundFeedbackState source, Reaction target, int kind)
    {
        this.kind = kind;
        this.source = source;
        this.target = target;
    }

    @Override
    public final Object invoke(final Object p0) {
        // Kind 0 calls setRoundDislike and every other value calls setRoundLike, so kind alone
        // decides which of the two updates runs.
        switch (this.kind) {
            default:
                return GenerationFeature.setRoundLike(this.source, this.target, (RoundFeedbackState)p0);
            case 0:
                return GenerationFeature.setRoundDislike(this.source, this.target, (RoundFeedbackState)p0);
        }
    }
}
