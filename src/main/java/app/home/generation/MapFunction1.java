/*
 * Captures an index and an ImageActionState and applies one of four GenerationFeature map updates
 * to the Map passed at invoke, returning the helper's result.
 */
package app.home.generation;

import java.util.Map;

import kotlin.jvm.functions.Function1;

import app.zendario.keys.ImageActionState;

public final class MapFunction1 implements Function1
{
    public final int index;
    public final ImageActionState target;
    /**
     * Passed unchanged to whichever helper runs; the Map argument is always cast to Map, whatever
     * the kind.
     */
    public final int kind;

    public MapFunction1(int index, ImageActionState target, int kind)
    {
        this.kind = kind;
        this.index = index;
        this.target = target;
    }

    @Override
    public final Object invoke(final Object p0) {
        switch (this.kind) {
            default:
                return GenerationFeature.putOrRemoveImageAction(this.index, this.target, (Map)p0);
            case 2:
                return GenerationFeature.setRedoAction(this.index, this.target, (Map)p0);
            case 1:
                return GenerationFeature.setUndoAction(this.index, this.target, (Map)p0);
            case 0:
                return GenerationFeature.putImageAction(this.index, this.target, (Map)p0);
        }
    }

    /**
     * Fixes kind 3, which has no case and so calls putOrRemoveImageAction. The other constructor
     * takes kind from the caller, where 0, 1 and 2 choose putImageAction, setUndoAction and
     * setRedoAction.
     */
    public MapFunction1(ImageActionState target, int index)
    {
        this.kind = 3;
        this.target = target;
        this.index = index;
    }
}
