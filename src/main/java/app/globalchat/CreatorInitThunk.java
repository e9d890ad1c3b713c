/*
 * Defers one of two GlobalZenroBexScreenKt calls that take the same init param and view model, so
 * either can be passed around as a no-argument Function0. Branch 0 calls applyInitParam, and every
 * other value calls onInitParamLoaded.
 */
package app.globalchat;

import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam;

import kotlin.jvm.functions.Function0;

public final class CreatorInitThunk implements Function0 {
   // selects which target invoke() calls
   public final int branch ;
   public final GlobalZenroBexInitParam initParam ;
   public final GlobalZenroBexViewModel2 owner ;

   public CreatorInitThunk(GlobalZenroBexInitParam initParam, GlobalZenroBexViewModel2 owner, int branch) {
      this.branch  = branch;
      this.initParam  = initParam;
      this.owner  = owner;
   }

   @Override
   public final Object invoke() {
      switch(this.branch ) {
         case 0:
            return GlobalZenroBexScreenKt.applyInitParam(this.initParam, this.owner);
         // Any branch other than 0 lands here, not just 1.
         default:
            return GlobalZenroBexScreenKt.onInitParamLoaded(this.initParam, this.owner);
      }
   }
}
