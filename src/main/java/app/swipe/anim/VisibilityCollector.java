/*
 * Flow collector that calls onHidden when an emitted value signals hidden and the collector was
 * built enabled. emit always returns Unit straight away and never suspends.
 */
package app.swipe.anim;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.FlowCollector;

public final class VisibilityCollector implements FlowCollector {

    public final int kind;
    public final boolean enabled;
    public final Function0 onHidden;

    public VisibilityCollector( boolean enabled , Function0 onHidden , int kind){
               this.kind = kind;
               this.enabled = enabled;
               this.onHidden = onHidden;


    }



    @Override
    public final Object emit(Object value , Continuation continuation){
            switch(kind){
                   case 0: {
                     // kind 0 collects sheet values, the other kind collects booleans
                     SheetValue2 sheetValue = (SheetValue2) value;
                     // When enabled is false, onHidden is never invoked, whatever the flow emits.
                     if(enabled && sheetValue == SheetValue2.Hidden)
                     onHidden.invoke();
                     return Unit.INSTANCE;
                   }

                   // Every kind other than 0 casts value to Boolean, so a null or non-Boolean
                   // element throws. A true value with enabled set invokes onHidden.
                   default: if(((Boolean)value).booleanValue() && enabled)
                           onHidden.invoke();
                       return Unit.INSTANCE;
                }

    }


}
