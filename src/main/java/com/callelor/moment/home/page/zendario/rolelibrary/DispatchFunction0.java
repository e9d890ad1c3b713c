/*
 * One Function0 class serves thirty zero-argument lambdas that capture nothing. The index given to
 * the constructor is the only field, and invoke switches on it to call one static target and
 * return its result unchanged. Targets include RoleEditorComponentsKt and role-library functions
 * as well as provider, locator and use-case accessors in other packages. The result type therefore
 * depends on index, and callers must cast it to what they expect.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import com.callelor.moment.home.page.draft.DraftViewModel;

import kotlin.jvm.functions.Function0;

public final class DispatchFunction0 implements Function0 {

    // Selects which target this shared lambda class forwards to.
    public final int index;

    /**
     * No other state is captured, so two instances with the same index behave identically.
     */
    public DispatchFunction0(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        Object result;
        // Indices 0 to 28 map to explicit targets. Every other value, whether negative or 29 and
        // above, runs SytaRexScreenKt.onNoOp.
        switch (this.index) {
            case 0:
                // Indices 0 to 3 call four RoleEditorComponentsKt functions in the order sixth,
                // fifth, first, second, so the index does not follow the name suffix.
                result = RoleEditorComponentsKt.ignoreSixthAction();
                return result;
            case 1:
                result = RoleEditorComponentsKt.ignoreFifthAction();
                return result;
            case 2:
                result = RoleEditorComponentsKt.ignoreFirstAction();
                return result;
            case 3:
                result = RoleEditorComponentsKt.ignoreSecondAction();
                return result;
            case 4:
                // Nothing here caches a result: each invoke repeats the call, so for index 4
                // RoleLibraryCache.newCache runs every time the lambda is invoked.
                result = RoleLibraryCache.newCache();
                return result;
            case 5:
                result = RoleLibraryFlowOverlayKt.onCloseAll();
                return result;
            case 6:
                result = RoleLibraryFlowOverlayKt.onEmptyAction();
                return result;
            case 7:
                result = RoleTabPageKt.noOpAction();
                return result;
            case 8:
                result = RoleTabPageKt.noOpOverlayAction();
                return result;
            case 9:
                result = RoleTabPageKt.noOpAction2();
                return result;
            case 10:
                result = RoleTabPageKt.noOpAction3();
                return result;
            case 11:
                // Indices 11 and 12 are the last targets in the rolelibrary package; from 13 on,
                // every target, including the default, lives in another package.
                result = RoleLibraryState.empty();
                return result;
            case 12:
                result = RoleLibraryStore.ignoreRenameSuccess();
                return result;
            case 13:
                // Indices 13 to 16 call createInstance on four provider classes, and 22 to 24 call
                // getInstance on three locators; each result is returned as a plain Object.
                result = com.callelor.moment.home.page.attribution.api.AttributionApiProvider.createInstance();
                return result;
            case 14:
                result = com.callelor.moment.home.page.attribution.api.AttributionItemApiProvider.createInstance();
                return result;
            case 15:
                result = com.callelor.moment.home.page.selroto.album.onthisday.api.OnThisDayApiProvider.createInstance();
                return result;
            case 16:
                result = com.callelor.moment.home.page.draft.DraftRepositoryProvider.createInstance();
                return result;
            case 17:
                result = com.callelor.moment.home.page.draft.DraftScreenKt.resetDraftScreen();
                return result;
            case 18:
                // Indices 18 to 21 read four use cases through static DraftViewModel accessors,
                // and 25 to 28 create four LoginViewModel use cases.
                result = DraftViewModel.getDeleteDraftUseCase();
                return result;
            case 19:
                result = DraftViewModel.getDraftUseCase();
                return result;
            case 20:
                result = DraftViewModel.getUserDraftsUseCase();
                return result;
            case 21:
                result = DraftViewModel.getBatchDraftUseCase();
                return result;
            case 22:
                result = com.callelor.moment.home.page.friends.api.FriendsApiLocator.getInstance();
                return result;
            case 23:
                result = com.callelor.moment.home.page.home.api.HomeApiLocator.getInstance();
                return result;
            case 24:
                result = com.callelor.moment.home.page.home.comment.api.CommentApiLocator.getInstance();
                return result;
            case 25:
                result = com.callelor.moment.home.page.login.LoginViewModel.createLoginUseCase();
                return result;
            case 26:
                result = com.callelor.moment.home.page.login.LoginViewModel.createCheckPhoneUseCase();
                return result;
            case 27:
                result = com.callelor.moment.home.page.login.LoginViewModel.createCheckGtTokenUseCase();
                return result;
            case 28:
                result = com.callelor.moment.home.page.login.LoginViewModel.createOneKeyUseCase();
                return result;
            default:
                result = com.callelor.moment.home.page.login.SytaRexScreenKt.onNoOp();
                return result;
        }
    }
}
