/*
 * Captures a GenerationFeature and an index so that a later no-argument call can run one of two
 * GenerationFeature actions on that index.
 */
package app.home.generation;

import kotlin.jvm.functions.Function0;

public final class BlockFunction0 implements Function0
{
    public final GenerationFeature source;
    public final int index;
    public final int kind;

    public BlockFunction0(GenerationFeature source, int index, int kind)
    {
        this.kind = kind;
        this.source = source;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // Kind 0 calls clearRoundLike, and every other value calls deletePic with the same feature
        // and index.
        switch (this.kind) {
            default:
                return GenerationFeature.deletePic(this.source, this.index);
            case 0:
                return GenerationFeature.clearRoundLike(this.source, this.index);
        }
    }
}
