/*
 * Pairs a captured RoundFeedbackState with the RoundFeedbackState passed at invoke and hands both,
 * the captured one first, to one of three GenerationFeature helpers.
 */
package app.home.generation;

import kotlin.jvm.functions.Function1;

import app.zendario.keys.RoundFeedbackState;

public final class ProjectFunction1 implements Function1
{
    public final RoundFeedbackState source;
    public final int kind;

    public ProjectFunction1(RoundFeedbackState source, int kind)
    {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke(final Object p0) {
        // Kinds 0 and 1 pick selectRoundAt and flowFor$lambda$10, and any other value picks
        // selectFirstRound.
        switch (this.kind) {
            default:
                return GenerationFeature.selectFirstRound(this.source, (RoundFeedbackState)p0);
            case 1:
                return GenerationFeature.flowFor$lambda$10(this.source, (RoundFeedbackState)p0);
            case 0:
                return GenerationFeature.selectRoundAt(this.source, (RoundFeedbackState)p0);
        }
    }
}
