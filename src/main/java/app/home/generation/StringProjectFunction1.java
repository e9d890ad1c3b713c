/*
 * Binds a text and a Reaction to one of two GenerationFeature round updates, applied to the
 * RoundFeedbackState passed at invoke.
 */
package app.home.generation;

import kotlin.jvm.functions.Function1;

import app.zendario.keys.Reaction;
import app.zendario.keys.RoundFeedbackState;

public final class StringProjectFunction1 implements Function1
{
    public final String text;
    public final Reaction target;
    /**
     * Set only by which constructor runs: (String, Reaction) gives 0 and applyLikeToRound, while
     * (Reaction, String) gives 1 and reaches revertLikeOnRound through the default case.
     */
    public final int kind;

    public StringProjectFunction1(String text, Reaction target)
    {
        this.kind = 0;
        this.text = text;
        this.target = target;
    }

    @Override
    public final Object invoke(final Object p0) {
        switch (this.kind) {
            default:
                return GenerationFeature.revertLikeOnRound(this.text, this.target, (RoundFeedbackState)p0);
            case 0:
                return GenerationFeature.applyLikeToRound(this.text, this.target, (RoundFeedbackState)p0);
        }
    }

    public StringProjectFunction1(Reaction target, String text)
    {
        this.kind = 1;
        this.target = target;
        this.text = text;
    }
}
