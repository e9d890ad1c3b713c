/*
 * Defers one call on a captured Modifier.Node: invoke casts the node for its kind and returns the
 * result of a CombinedClickableNode, MarqueeModifierNode or ScrollableAreaNode helper.
 */
package androidx.compose.foundation;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;

public final class aoy_2 implements Function0 {

   // Selects which node call invoke makes.
   public final int a;

   public final Modifier.Node aalz;

   /**
    * The node must fit the kind: 0 needs a CombinedClickableNode, 1 a MarqueeModifierNode, and 2
    * or any other value a ScrollableAreaNode, otherwise invoke throws ClassCastException.
    */
   public aoy_2(int kind, Modifier.Node node) {
      this.a = kind;
      this.aalz = node;
   }

   @Override
   public final Object invoke() {
      switch(this.a) {
      case 0:
         return CombinedClickableNode.aay((CombinedClickableNode)this.aalz);
      case 1:
         return MarqueeModifierNode$runAnimation$2.aed((MarqueeModifierNode)this.aalz);
      default:
         return ScrollableAreaNode.a((ScrollableAreaNode)this.aalz);
      }
   }
}
