/*
 * Runs one no-argument action on the captured HomeViewModel and returns that action's result as
 * is. Modes 0 to 4 pick a HomeScreenKt function, and the remaining mode asks HomeViewModel for its
 * prefetch helper.
 */
package app.home;

import kotlin.jvm.functions.Function0;

/**
 * Home页面的无参回调 Lambda，捕获 HomeViewModel，
 * 按 mode 交给 HomeScreenKt 或 HomeViewModel 的对应函数。
 */
public final class HomeSupplierAction implements Function0 {

    public final int mode;
    public final HomeViewModel host;

    public HomeSupplierAction(HomeViewModel host, int mark) {
        super();
        this.host = host;
        this.mode = mark;
    }

    @Override
    public Object invoke() {
        switch (this.mode) {
            case 0:
                return HomeScreenKt.resetPendingState(this.host);
            case 1:
                return HomeScreenKt.refreshOnPullGesture(this.host);
            case 2:
                return HomeScreenKt.emptyAction(this.host);
            case 3:
                return HomeScreenKt.refreshFeedOnPull(this.host);
            case 4:
                return HomeScreenKt.clearLoadingState(this.host);
            // Any mode outside 0 to 4, negative ones included, reaches this branch.
            default:
                return HomeViewModel.getPreFetchStoryResHelper(this.host);
        }
    }
}
