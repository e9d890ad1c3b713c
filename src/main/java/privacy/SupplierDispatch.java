/*
 * One shared no-argument callback class whose single field, the variant, picks among 30 unrelated
 * default actions and values across the privacy, search, role-search, settings, account, QR-code,
 * feedback, splash, story-list and feed screens. Most branches return their handler's result
 * directly. Variants 5 and 28 get a primitive int that is boxed at the end. Since the variant is
 * the only state and is final, one instance always gives the same branch.
 */
package privacy;

import kotlin.jvm.functions.Function0;

import app.upload.SearchRepository;

import app.feed.SearchScreenKt;
import app.feed.SearchViewModel;

import app.home.search.RoleSearchUseCase;

import rolesearch.RoleSearchPreviewKt;

import ogeb.SettingScreenKt;

import feed.compose.SettingSwitchItemKt;

import singlefeed.SingleFeedViewModel;

import ommy.SingleFeedScreenKt;

import settings.account.AccountSettingsScreenKt;

import account.AccountSettingsViewModel;

import qrcode.QrCodeDisplayScreenKt;

import feedback.FeedbackViewModel;

import feed.compose.SettingItemKt;

import settingitem.SettingRadioItemKt;

import app.splash.SplashScreenKt;

import app.feed2.StoryListScreenKt;

import app.feed2.UserFeedViewModel;

/** Shared no-argument callback; the variant selects which screen's default action or value is produced. */
public final class SupplierDispatch implements Function0 {
    /**
     * Matched exactly for 0 to 28; any other value, negatives included, runs the last branch.
     */
    public final int variant;

    public SupplierDispatch(int variant) {
        this.variant = variant;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Assigned only by variants 5 and 28; every other branch returns before reaching the
        // boxing step.
        int value;
        switch (this.variant) {
            case 0:
                return PrivacyOverlayKt.PrivacyOverlayDisagreeNoOp$lambda$0();
            case 1:
                return PrivacyOverlayKt.PrivacyUpdateOverlayDismissNoOp$lambda$1();
            case 2:
                return PrivacyOverlayKt.PrivacyUpdateOverlayNoOp$lambda$3();
            case 3:
                return SearchRepository.createDefaultApi$lambda$0();
            case 4:
                return SearchScreenKt.doNothing$lambda$8();
            case 5:
                // Breaks instead of returning so the int result is boxed below.
                value = SearchScreenKt.searchLoadingCount_delegate$lambda$10();
                break;
            case 6:
                return SearchViewModel.createFollowUserUseCase$lambda$17();
            case 7:
                return SearchViewModel.getRoleSearchRestartText_delegate$lambda$5();
            case 8:
                return RoleSearchUseCase.createDefaultApi$lambda$18();
            case 9:
                return RoleSearchPreviewKt.emptyPreviewClick$lambda$14();
            case 10:
                return RoleSearchPreviewKt.emptyPreviewDismiss$lambda$12();
            case 11:
                return SettingScreenKt.resetNothing$lambda$18();
            case 12:
                return SettingScreenKt.unitResultTwo_delegate$lambda$4();
            case 13:
                return SettingScreenKt.unitResultAlt_delegate$lambda$5();
            case 14:
                return SettingScreenKt.unitResultThree_delegate$lambda$6();
            case 15:
                return SettingScreenKt.unitResultFour_delegate$lambda$7();
            case 16:
                return SettingScreenKt.unitResultFive_delegate$lambda$8();
            case 17:
                return AccountSettingsScreenKt.doNothing$lambda$4();
            case 18:
                return AccountSettingsViewModel.createUpdateUserSettingsUseCase$lambda$26();
            case 19:
                return QrCodeDisplayScreenKt.showNoStoragePermissionToast$lambda$2();
            case 20:
                return FeedbackViewModel.showStoragePermissionToast_delegate$lambda$0();
            case 21:
                return SettingItemKt.noOp$lambda$8();
            case 22:
                return SettingRadioItemKt.emptyAction$lambda$5();
            case 23:
                return SettingSwitchItemKt.emptyAction$lambda$4();
            case 24:
                return SplashScreenKt.noOpAction$lambda$4();
            case 25:
                return StoryListScreenKt.doNothing$lambda$26();
            case 26:
                return StoryListScreenKt.createVisibilityState_delegate$lambda$15();
            case 27:
                return UserFeedViewModel.getMusicViewModel$lambda$25();
            case 28:
                // The second int-producing branch. For example, if this returns 0, invoke yields
                // Integer.valueOf(0).
                value = SingleFeedScreenKt.getInitialPage$lambda$3();
                break;
            default:
                // Reached by variant 29 and by every value outside 0 to 28.
                return SingleFeedViewModel.getMusicViewModel_delegate$lambda$6();
        }
        // Boxing is needed because Function0 must return an Object; Integer.valueOf may return a
        // cached instance for small values.
        return Integer.valueOf(value);
    }
}
