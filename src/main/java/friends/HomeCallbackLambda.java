/*
 * Binds a HomeMainViewModel to seven one-argument callbacks, and the selector fixed at
 * construction picks the target. Selectors 0, 1 and 3 expect a Boolean and unbox it before calling
 * the friends, home and main screen helpers. Selector 2 expects a ScreenKey, 4 an AppNavigator,
 * and 5 and the default branch a String. Passing the wrong argument type for the selector throws
 * ClassCastException.
 */
package friends;

import kotlin.jvm.functions.Function1;

import app.home.HomeScreenKt;
import app.navigation2.AppNavigator;
import ndwi.MainScreenKt;
import app.dialog3.MainDialogLayerKt;
import app.ui.screens.ScreenKey;
import com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel;

public final class HomeCallbackLambda implements Function1 {
    public final int switching_field;
    public final HomeMainViewModel $homeViewModel;

    public HomeCallbackLambda(HomeMainViewModel homeMainViewModel, int i) {
        this.$homeViewModel = homeMainViewModel;
        this.switching_field = i;
    }

    @Override
    public final Object invoke(Object obj) {
        int $i$f$MainScreen = this.switching_field;
        switch ($i$f$MainScreen) {
            case 0: {
                boolean currentPageProvider = ((Boolean) obj).booleanValue();
                return FriendsScreenKt.HomeContainer$lambda$43$lambda$42$lambda$40(this.$homeViewModel, currentPageProvider);
            }
            case 1: {
                boolean currentPageProvider = ((Boolean) obj).booleanValue();
                return HomeScreenKt.HomeScreen$lambda$59$lambda$58$lambda$56(this.$homeViewModel, currentPageProvider);
            }
            case 2:
                return MainScreenKt.MainScreen$lambda$17$lambda$2(this.$homeViewModel, (ScreenKey) obj);
            case 3: {
                boolean currentPageProvider = ((Boolean) obj).booleanValue();
                return MainScreenKt.MainScreen$lambda$17$lambda$16$lambda$15(this.$homeViewModel, currentPageProvider);
            }
            case 4:
                return MainScreenKt.MainScreen$lambda$17$lambda$5(this.$homeViewModel, (AppNavigator) obj);
            case 5:
                // The string is passed unchanged. The default branch below goes to the view
                // model's own project-completed handler rather than to a screen helper.
                return MainDialogLayerKt.MainDialogLayer$lambda$15$lambda$9(this.$homeViewModel, (String) obj);
            default:
                return HomeMainViewModel.handleProjectCompleted_yA_QRvs$lambda$36(this.$homeViewModel, (String) obj);
        }
    }
}
