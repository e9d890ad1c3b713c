/*
 * Adapts four three-argument callbacks into one Function3 tied to a view model. The first argument
 * is cast to String before the switch, so every branch needs a String there. Branches 0 and 2 then
 * expect an index and a RoleItem, branch 1 a QuateVikItem and then an index, and the default an
 * index and a List.
 */
package app.globalchat;

import com.callelor.moment.common.bean.zendario.QuateVikItem;
import com.callelor.moment.home.page.zendario.data.RoleItem;

import java.util.List;

import kotlin.jvm.functions.Function3;

public final class SwitchTriple implements Function3 {
   // selects which target invoke() calls
   public final int branch ;
   public final GlobalZenroBexViewModel2 owner ;

   public SwitchTriple(GlobalZenroBexViewModel2 owner, int branch) {
      this.branch  = branch;
      this.owner  = owner;
   }

   @Override
   public final Object invoke(Object first, Object second, Object third) {
      int branch = this.branch ;
      String text = (String)first;
      switch(branch) {
         case 0: {
            int index = (Integer)second;
            RoleItem item = (RoleItem)third;
            return GlobalZenroBexScreenKt.onRoleItemSelected(this.owner, text, index, item);
         }
         case 1: {
            // Branch 1 receives the item before the index, the reverse of the other branches, and
            // passes them on in that same item-then-index order.
            QuateVikItem item = (QuateVikItem)second;
            int index = (Integer)third;
            return GlobalZenroBexScreenKt.onQuateVikItemSelected(this.owner, text, item, index);
         }
         case 2: {
            int index = (Integer)second;
            RoleItem item = (RoleItem)third;
            return GlobalZenroBexScreenKt.onRoleItemSelected2(this.owner, text, index, item);
         }
         default: {
            int index = (Integer)second;
            List list = (List)third;
            return GlobalZenroBexScreenKt.onConversationListUpdated(this.owner, text, index, list);
         }
      }
   }
}
