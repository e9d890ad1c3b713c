package app.home.generation;

import java.util.Map;

import kotlin.jvm.functions.Function1;

import app.globalchat.GlobalZenroBexUiState;
import app.zendario.keys.Rating;

public final class MapCallFunction1 implements Function1
{
    public final int index;
    public final Rating target;
    public final int kind;

    public MapCallFunction1(int index, Rating target, int kind)
    {
        this.kind = kind;
        this.index = index;
        this.target = target;
    }

    /**
     * The argument type depends on kind: kind 0 needs a GlobalZenroBexUiState and every other
     * kind a Map, or the cast throws.
     */
    @Override
    public final Object invoke(final Object p0) {
        switch (this.kind) {
            default:
                return GenerationFeature.markFeedbackSubmitted(this.index, this.target, (Map)p0);
            case 0:
                return GenerationFeature.applyFeedbackToPic(this.index, this.target, (GlobalZenroBexUiState)p0);
        }
    }
}
