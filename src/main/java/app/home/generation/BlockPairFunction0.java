/*
 * Binds a GenerationFeature and a RoundFeedbackState into a no-argument function that returns the
 * result of one of two flowFor helpers.
 */
package app.home.generation;

import kotlin.jvm.functions.Function0;

import app.zendario.keys.RoundFeedbackState;

public final class BlockPairFunction0 implements Function0
{
    public final GenerationFeature source;
    public final RoundFeedbackState target;
    public final int kind;

    public BlockPairFunction0(GenerationFeature source, RoundFeedbackState target, int kind)
    {
        this.kind = kind;
        this.source = source;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // Kind 0 selects flowFor$lambda$3 and any other kind selects flowFor$lambda$12. Both
        // receive the same two captured values in the same order.
        switch (this.kind) {
            default:
                return GenerationFeature.flowFor$lambda$12(this.source, this.target);
            case 0:
                return GenerationFeature.flowFor$lambda$3(this.source, this.target);
        }
    }
}
