/*
 * One no-argument function whose result is fixed by the int passed at construction: invoke
 * switches on it and returns either a new use case or whatever a static call in the points,
 * recharge, profile, sticker, avatar preview or web view code returns. Cases 0 and 12 build a
 * fresh object on every call, so callers get no shared instance from them. The selector is never
 * range-checked, so 29 and any code without a case, including negatives, fall through to the
 * default branch.
 */
package app.functions;

import app.avatar.upload.AvatarUploadPreviewKt;
import app.points.PointDetailItemKt;
import app.points.PointsTabs;
import app.points.card.PointsCardState;
import app.profile.edit.AvatarViewModel;
import app.profile.edit.ProfileEditKt;
import app.sticker.DraftCardKt;
import app.sticker.ProfileRoleGridKt;
import app.sticker.UserProfileBannerKt;
import app.sticker.UserProfileTitleKt;
import app.userprofile.ModifyUserProfileUseCase;
import app.webview.WebViewScreenKt;
import com.callelor.moment.home.page.userprofile.points.usecase.GetPineconesUseCase;
import home.points.widget.RechargeItemWidget;
import kotlin.jvm.functions.Function0;
import points.recharge.PointRechargeViewModel;

public final class SwitchProvider implements Function0 {
    /**
     * Chooses the branch of invoke. It is final, so one instance always produces the same kind of
     * value for its whole life.
     */
    public final int switching_field;

    public SwitchProvider(int i) {
        this.switching_field = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Codes map one-to-one onto cases. A new entry needs its own case before default, because
        // default already absorbs every unmatched code, such as 30 or -1.
        switch (this.switching_field) {
            case 0:
                // PointsViewModel's getPineconesUseCase lazy initializer
                return new GetPineconesUseCase();
            // Codes 1 to 28 each delegate to a single static call and return its result untouched,
            // so the type a caller receives depends entirely on the code it chose.
            case 1:
                return PointsCardState.newAssetRecordsUseCase();
            case 2:
                return PointDetailItemKt.unitContent();
            case 3:
                return PointsTabs.tabCount();
            case 4:
                return PointRechargeViewModel.getPointsViewModel();
            case 5:
                return PointRechargeViewModel.getCreateRechargeOrderUseCase();
            case 6:
                return PointRechargeViewModel.getDeliverRechargeUseCase();
            case 7:
                return PointRechargeViewModel.getAlipayPay();
            case 8:
                return RechargeItemWidget.emptyAction();
            case 9:
                return ProfileEditKt.noOp();
            case 10:
                return ProfileEditKt.noOpAction();
            case 11:
                return ProfileEditKt.noOpCallback();
            case 12:
                // AvatarViewModel's modifyUserProfileUseCase lazy initializer
                return new ModifyUserProfileUseCase();
            case 13:
                return ProfileRoleGridKt.noOpAction();
            case 14:
                return UserProfileBannerKt.clearBannerCache();
            case 15:
                return DraftCardKt.returnUnit();
            case 16:
                return UserProfileTitleKt.emptyDefaultAction();
            case 17:
                return UserProfileTitleKt.emptyTitleAction1();
            case 18:
                return UserProfileTitleKt.emptyTitleAction2();
            case 19:
                return UserProfileTitleKt.emptyTitleAction3();
            case 20:
                return UserProfileTitleKt.emptyProfileAction1();
            case 21:
                return UserProfileTitleKt.emptyProfileAction();
            case 22:
                return UserProfileTitleKt.defaultAlpha();
            case 23:
                return AvatarUploadPreviewKt.previewNoOpAction();
            case 24:
                return AvatarUploadPreviewKt.previewEmptyAction();
            case 25:
                return AvatarUploadPreviewKt.placeholderNoOpAction();
            case 26:
                return AvatarUploadPreviewKt.headerNoOpAction();
            case 27:
                return AvatarUploadPreviewKt.previewDefaultAction();
            case 28:
                return WebViewScreenKt.createLoadingState();
            // Reached for 29 and for any code without a case. A wrong code therefore quietly
            // yields the state built by createSheetVisibleState instead of failing.
            default:
                return WebViewScreenKt.createSheetVisibleState();
        }
    }
}
