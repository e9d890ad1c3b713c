/*
 * A single no-argument function type that serves many unrelated callers. The constructor stores
 * only kind, and invoke calls the static helper for that kind and returns its result. Kinds 0 to
 * 28 each map to one helper in dialog managers, dialog states, view models, navigation or overlay
 * code, and any other value returns the loading overlay helper's result. No other state is
 * captured, so two instances with the same kind behave the same.
 */
package quatevik;

import kotlin.jvm.functions.Function0;

import app.compose5.TopBannerDialogHandler2;
import app.compose5.TopBannerViewModel;
import app.draft.DraftCompletionDialogKt;
import app.draft.DraftCompletionDialogManager;
import app.draft.DraftCompletionPopUp;
import app.draft.DraftCompletionViewModel;
import app.event3.NotificationPermissionDialogKt;
import app.event3.NotificationPermissionDialogState;
import app.event3.NotificationPermissionGuideManager;
import app.navigation2.AppNavigatorProvider;
import app.navigation2.BraroTiaKey;
import app.navigation2.NavDisplayHostKt;
import navigation.overlay.LoadingOverlayKt;
import navigation.overlay.OverlayComposablesKt;

// 按 kind 分发到对应的无参 lambda 实现
public final class ProviderDispatch implements Function0 {
    public final int kind;

    public ProviderDispatch(int i) {
        this.kind = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            // Kinds 0 to 3 belong to the completion dialog manager and its state companion; 1 to 3
            // are the no-op dismiss, confirm and show defaults.
            case 0:
                return QuateVikDialogManager.onDialogCompleted$lambda$12();
            case 1:
                return QuateVikCompletionDialogState.Companion.noOpOnDismiss$lambda$0();
            case 2:
                return QuateVikCompletionDialogState.Companion.noOpOnConfirm$lambda$1();
            case 3:
                return QuateVikCompletionDialogState.Companion.noOpOnShow$lambda$2();
            // Kind 4 supplies the handler's coroutine scope delegate value, and kind 5 comes from
            // the banner view model.
            case 4:
                return TopBannerDialogHandler2.coroutineScope_delegate$lambda$1();
            case 5:
                return TopBannerViewModel.createMarkNotificationsAsReadUseCase$lambda$0();
            // Kinds 6 to 12 cover the draft completion dialog, its manager, its pop-up factory and
            // its view model.
            case 6:
                return DraftCompletionDialogKt.DraftCompletionDialog$lambda$0();
            case 7:
                return DraftCompletionDialogManager.coroutineScope$lambda$0();
            case 8:
                return DraftCompletionDialogManager.markShowing$lambda$0();
            case 9:
                return DraftCompletionDialogManager.getCurrentDialog$lambda$0();
            case 10:
                return DraftCompletionPopUp.Factory.noOpDismiss$lambda$3();
            case 11:
                return DraftCompletionPopUp.Factory.getNoOp$lambda$4();
            case 12:
                return DraftCompletionViewModel.provideMarkReadUseCase$lambda$0();
            // Kinds 13 to 19 belong to the notification permission dialog, its state, its factory
            // and the guide manager.
            case 13:
                return NotificationPermissionDialogKt.notificationPermissionGuideListener$lambda$0();
            case 14:
                return NotificationPermissionDialogKt.notificationPermissionGuideListener$lambda$1();
            case 15:
                return NotificationPermissionDialogState.noOpDismiss$lambda$0();
            case 16:
                return NotificationPermissionDialogState.noOpOnConfirm$lambda$1();
            case 17:
                return NotificationPermissionDialogState.Factory.noOpConfirm$lambda$1();
            case 18:
                return NotificationPermissionDialogState.Factory.noOpDismiss$lambda$0();
            case 19:
                return NotificationPermissionGuideManager.onDialogDismissed$lambda$1();
            // Kinds 20 to 24 serve navigation: the navigator provider, the step serializer
            // delegate and the confirmation example.
            case 20:
                return AppNavigatorProvider.GlobalMultiBackStackNavigationState$lambda$0();
            case 21:
                return AppNavigatorProvider.rememberAppNavigator$lambda$1();
            case 22:
                return BraroTiaKey.startStepSerializer_delegate$lambda$1();
            case 23:
                return NavDisplayHostKt.ConfirmationExample$lambda$0();
            case 24:
                return NavDisplayHostKt.ConfirmationExample$lambda$1();
            // Kinds 25 to 28 call four separate enter overlay helpers, and the kind value is the
            // only thing that tells them apart.
            case 25:
                return OverlayComposablesKt.EnterOverlay$lambda$3();
            case 26:
                return OverlayComposablesKt.EnterOverlay$lambda$5();
            case 27:
                return OverlayComposablesKt.EnterOverlay$lambda$7();
            case 28:
                return OverlayComposablesKt.EnterOverlay$lambda$9();
            // Every kind from 29 up, and any negative kind, lands here.
            default:
                return LoadingOverlayKt.LoadingOverlay$lambda$0();
        }
    }
}
