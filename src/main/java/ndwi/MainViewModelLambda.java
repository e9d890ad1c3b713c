/*
 * Runs one of four no-argument bodies over a shared HomeMainViewModel. Two come from MainScreenKt,
 * one from MainDialogLayerKt and one from HomeMainViewModel itself. The selector stored at
 * construction decides which one runs and what invoke returns.
 */
package ndwi;

import com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel;

import kotlin.jvm.functions.Function0;

import app.dialog3.MainDialogLayerKt;

public final class MainViewModelLambda implements Function0 {
   // Chooses which view-model body this instance runs
   public final int selector;
   public final HomeMainViewModel viewModel;

   public MainViewModelLambda(HomeMainViewModel viewModel, int callSiteId) {
      this.selector = callSiteId;
      this.viewModel = viewModel;
   }

   @Override
   public final Object invoke() {
      switch (this.selector) {
         case 0:
            return MainScreenKt.MainScreen$lambda$1$lambda$0(this.viewModel);
         case 1:
            return MainScreenKt.MainScreen$lambda$5$lambda$4(this.viewModel);
         case 2:
            return MainDialogLayerKt.MainDialogLayer$lambda$6(this.viewModel);
         // Selector 3, and any value outside 0 to 2, lands on the HomeMainViewModel body.
         default:
            return HomeMainViewModel.MainScreen$lambda$20$lambda$19(this.viewModel);
      }
   }
}
