/*
 * Supplies values lazily through the no-argument function interface. Each instance is fixed to one
 * kind at construction. invoke calls the static factory or accessor matching that kind, which
 * covers overlay bookkeeping, view-model use cases, notification and onboarding callbacks, card
 * layout, media utilities, mutable state and privacy overlay actions. Nothing is cached here, so
 * each invoke runs the chosen call again.
 */
package navigation.overlay;

import kotlin.jvm.functions.Function0;

import app.landing.prefs.LandingPrefs;

import app.raltaren.ImageCreationJumper;

import app.clipboard.PromoLinkManager;

import app.compose.wrappers.CreatorRecoverDialogKt;

import com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel;

import meme.creator.MemeCreatorViewModel;

import app.notification3.NotificationListViewModel;

import notification.widget.NotificationFollowItemKt;

import notification.widget.NotificationItemKt;

import app.onboarding.OnboardingScreen;

import oags.OnboardingWelcomeBranchKt;

import app.cardstack.CardLayout;

import app.callerix.CalleRixViewModel;

import oduf.HaloRiveFilled;

import oduf.HaloRiveAnim;

import privacy.PrivacyOverlayKt;

public final class LazyValueFactory implements Function0 {
    /**
     * Selects the branch in invoke; because the field is final, an instance always yields the same
     * kind of value.
     */
    public final int kind;

    public LazyValueFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 28 each map to one explicit case; any other value, for example 29 or -1,
        // reaches the default branch.
        switch (this.kind) {
            // Kinds 0 to 2 call OverlayManager in this package.
            case 0:
                return OverlayManager.missingNavEntryInfo();
            case 1:
                return OverlayManager.isTopmostOverlayDefault();
            case 2:
                return OverlayManager.allocateOverlayId();
            case 3:
                // Kinds 3 to 8 call landing prefs, image-creation and promo helpers, and the
                // creator recover dialog's default state.
                return LandingPrefs.landingPreference();
            case 4:
                return ImageCreationJumper.createMemeTemplateDetailUseCase();
            case 5:
                return ImageCreationJumper.createTemplateJumpUseCase();
            case 6:
                return PromoLinkManager.getPromoApi();
            case 7:
                return PromoLinkManager.getProcessOperateJumpUseCase();
            case 8:
                return CreatorRecoverDialogKt.createDefaultState();
            case 9:
                // Kinds 9 to 13 call static members of HomeMainViewModel, kind 14 calls
                // MemeCreatorViewModel, and kinds 15 to 17 call NotificationListViewModel.
                return HomeMainViewModel.getUnreadNotificationCountUseCase();
            case 10:
                return HomeMainViewModel.getDraftCompletionPopUpUseCase();
            case 11:
                return HomeMainViewModel.getActiveGenerationsUseCase();
            case 12:
                return HomeMainViewModel.getHandleLogRetrievalPushUseCase();
            case 13:
                return HomeMainViewModel.getDraftStateUseCase();
            case 14:
                return MemeCreatorViewModel.getProcessTemplateJumpUseCase();
            case 15:
                return NotificationListViewModel.provideGetNotificationsUseCase();
            case 16:
                return NotificationListViewModel.provideMarkNotificationsAsReadUseCase();
            case 17:
                return NotificationListViewModel.provideFollowUserUseCase();
            case 18:
                // Kinds 18 to 21 come from the notification item files, two from each; kinds 22
                // and 23 come from onboarding.
                return NotificationFollowItemKt.emptyPreviewAction();
            case 19:
                return NotificationFollowItemKt.emptyPreviewOnClick();
            case 20:
                return NotificationItemKt.noOpPreviewCallbackTwo();
            case 21:
                return NotificationItemKt.noOpPreviewCallbackOne();
            case 22:
                return OnboardingScreen.onboardingScreenAction();
            case 23:
                return OnboardingWelcomeBranchKt.emptyAction();
            case 24:
                // Kinds 24 to 27 call card layout, media store and the two Halo Rive state
                // factories.
                return CardLayout.getStableZMap();
            case 25:
                return CalleRixViewModel.createMediaStoreUtils();
            case 26:
                return HaloRiveFilled.newMutableState();
            case 27:
                return HaloRiveAnim.newMutableState();
            case 28:
                // Kind 28 and the default both come from PrivacyOverlayKt.
                return PrivacyOverlayKt.PrivacyOverlayAgreeNoOp();
            default:
                // Any kind outside 0 to 28 lands here, so an out-of-range kind returns this
                // action's result instead of raising an error.
                return PrivacyOverlayKt.runPrivacyOverlayScaffoldAction();
        }
    }
}
