/*
 * Adapts one-argument callbacks that combine a fixed offset with the current Density, either into
 * a pixel value or into a graphics-layer update; the kind fixed at construction picks the helper.
 */
package app.swipe.anim;

import androidx.compose.ui.graphics.GraphicsLayerScope;
import androidx.compose.ui.unit.Density;

import kotlin.jvm.functions.Function1;

import brarotia.stage.StickerStageLayoutKt;

public final class DensityOffset implements Function1 {

    public final int kind;
    public final Density density;
    public final float offset;

    public DensityOffset(float offset , int kind , Density density){
        this.kind = kind;
        this.density = density;
        this.offset = offset;
    }

    @Override
    public Object invoke(Object argument){

        // Kinds 0 and 1 cast the argument to Float and unbox it, and any other kind casts it to
        // GraphicsLayerScope, so the wrong argument type throws ClassCastException.
        switch(kind){
           case 0:
               return OverlayFunctionKt.slideCloseToPx(offset,((Float)argument).floatValue(),density);
                   case 1 :
               return OverlayFunctionKt.slideUpToPx(offset,((Float)argument).floatValue(),density);
           default:
               return StickerStageLayoutKt.applyDensityOffset(
                       offset, density,((GraphicsLayerScope)argument));

        }
    }

 /**
  * Shortcut constructor that always sets kind 2, which falls into the graphics-layer branch.
  */
 public DensityOffset(float offset, Density density){
    this.kind = 2;
        this.offset = offset;
        this.density = density;
 }

}
