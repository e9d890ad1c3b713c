/*
 * Dispatches one Function3 to one of ten screen content functions, chosen by screenIndex. It
 * passes six captured objects plus the receiver, Composer and changed Integer that invoke
 * receives. The fields are untyped so that each case can cast them to what its target takes, which
 * means a wrong pairing of objects and index fails only at invoke time with ClassCastException.
 * Three constructors fix the index and take typed parameters in the exact order their target reads
 * them; the other two accept any index.
 */
package app.ui.screens;

import android.graphics.Bitmap;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.animation.core.Animatable;
import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.avatarcrop.AvatarCropScreenKt;
import app.avatarcrop.AvatarCropViewModel;
import app.dispatch.BackExitTarget;
import app.globalchat.ui.FullScreenImagePreviewKt;
import app.globalchat.ui.FullScreenImagePreviewState;
import app.imagecrop.ImageCropConfig;
import app.navigation2.AppNavigator;
import app.pay.ui.PaymentMethodOverlayKt;
import app.popup.DailyRewardDialogKt;
import app.profile.OcLayoutParams;
import app.profile.sticker.OnboardTagViewModel;
import app.profile.sticker.StickerGridKt;
import app.evlevo.EvleVoInitParam;
import app.evlevo.EvleVoScreenKt;
import app.evlevo.EvleVoState;
import app.screen.StabilityMarker;

import analytics.PageRecorder;

import quatevik.QuateVikCompletionDialogs;

import com.callelor.moment.common.bean.points.RechargeProduct;
import com.callelor.moment.common.bean.push.PushMessage;
import com.callelor.moment.common.bean.wss.CropArea;
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryScreenKt;
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryState;
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibrarySessionState;
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSummary;

import image.ImageRequest;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

import profile.UserProfileViewModel;

import settings.account.AccountSettingsScreenKt;
import settings.account.AccountSettingsState;

import points.recharge.PointRechargeViewModel;

import recharge.PointRechargeInitParam;

public final class ScreenContentLambda implements Function3 {
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Field names do not follow argument order: cases 2, 6 and 7 pass fifth before fourth, and the
     * default case passes fourth before third, so read the call in each case rather than the
     * names.
     */
    public final Object sixth;
    public final Object fifth;
    public final Object fourth;

    /**
     * Takes its parameters in the order cases 2 and 6 pass them to their targets, fifth field
     * before fourth; fourth is typed State, which both of those cases cast it to.
     */
    public ScreenContentLambda(Object first, Object second, Object third, Object fifth, State fourth, State sixth, int screenIndex) {
        this.screenIndex = screenIndex;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fifth = fifth;
        this.fourth = fourth;
        this.sixth = sixth;
    }

    /**
     * Stores the six objects in positional order, which fits the cases that pass first through
     * sixth in that order, such as 1, 3, 4, 5 and 8.
     */
    public ScreenContentLambda(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth, int screenIndex) {
        this.screenIndex = screenIndex;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    /**
     * Fixes index 0 and takes the two sets with third between them, matching the order in which
     * case 0 passes them.
     */
    public ScreenContentLambda(Set first, Object third, Set second, State fourth, List fifth, OverlayEntry sixth) {
        this.screenIndex = 0;
        this.first = first;
        this.third = third;
        this.second = second;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    /**
     * Fixes index 7, with a parameter order matching the avatar crop call, where fifth and sixth
     * come before fourth.
     */
    public ScreenContentLambda(Bitmap first, ImageCropConfig second, CropArea third, BackExitTarget fifth, AvatarCropViewModel sixth, State fourth) {
        this.screenIndex = 7;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fifth = fifth;
        this.sixth = sixth;
        this.fourth = fourth;
    }

    /**
     * Fixes index 9, which no case names, so it reaches the default branch; the parameter order,
     * with fourth before third, matches that call.
     */
    public ScreenContentLambda(PointRechargeInitParam first, RechargeProduct second, State fourth, Function0 third, PointRechargeViewModel fifth, State sixth) {
        this.screenIndex = 9;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        this.third = third;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    // Selects which screen content the captured values are passed to.
    public final int screenIndex;

    @Override
    public final Object invoke(Object receiver, Object composer, Object changed) {
        int i = screenIndex;
        switch (i) {
            case 0:
                // Case 0 alone passes the receiver uncast, as a plain Object.
                return RoleSelectionContent.content((Set) first, third, (Set) second, (State) fourth, (List) fifth, (OverlayEntry) sixth, receiver, (Composer) composer, (Integer) changed);
            case 1:
                // Here the receiver is cast to RoleSummary rather than a layout scope, and second
                // through fourth must all be Function1 values.
                return RoleLibraryScreenKt.composeRoleResultItem((RoleLibraryState) first, (Function1) second, (Function1) third, (Function1) fourth, (Function0) fifth, (RoleLibrarySessionState) sixth, (RoleSummary) receiver, (Composer) composer, (Integer) changed);
            case 2:
                return EvleVoScreenKt.EvleVoContent((Bitmap) first, (ImageCropConfig) second, (EvleVoInitParam) third, (EvleVoState) fifth, (State) fourth, (MutableState) sixth, (StabilityMarker) receiver, (Composer) composer, (Integer) changed);
            case 3:
                return FullScreenImagePreviewKt.overlayContent((MutableState) first, (CoroutineScope) second, (Animatable) third, (Function0) fourth, (FullScreenImagePreviewState) fifth, (MutableState) sixth, (BoxScope) receiver, (Composer) composer, (Integer) changed);
            case 4:
                return QuateVikCompletionDialogs.QuateVikCompletionDialogContent((String) first, (String) second, (String) third, (String) fourth, (Function0) fifth, (Function0) sixth, (BoxScope) receiver, (Composer) composer, (Integer) changed);
            case 5:
                return DailyRewardDialogKt.DailyRewardContent((Function1) first, (PushMessage) second, (MutableState) third, (MutableState) fourth, (String) fifth, (ImageRequest) sixth, (AnimatedVisibilityScope) receiver, (Composer) composer, (Integer) changed);
            case 6:
                // fifth holds an AppNavigator and fourth a State, the same field layout that the
                // constructor taking State fourth and sixth produces.
                return AccountSettingsScreenKt.AccountSettingsContent((AccountSettingsState) first, (BackExitTarget) second, (PageRecorder) third, (AppNavigator) fifth, (State) fourth, (State) sixth, (StabilityMarker) receiver, (Composer) composer, (Integer) changed);
            case 7:
                return AvatarCropScreenKt.avatarCropContent((Bitmap) first, (ImageCropConfig) second, (CropArea) third, (BackExitTarget) fifth, (AvatarCropViewModel) sixth, (State) fourth, (StabilityMarker) receiver, (Composer) composer, (Integer) changed);
            case 8:
                return StickerGridKt.stickerOverlayContent((UserProfileViewModel) first, (Function0) second, (OcLayoutParams) third, (State) fourth, (OnboardTagViewModel) fifth, (State) sixth, (BoxScope) receiver, (Composer) composer, (Integer) changed);
            // Any index other than 0 to 8 lands here, including 9 from the recharge constructor
            // and any out-of-range value from the general constructors.
            default:
                return PaymentMethodOverlayKt.buildOverlayContent((PointRechargeInitParam) first, (RechargeProduct) second, (State) fourth, (Function0) third, (PointRechargeViewModel) fifth, (State) sixth, (BoxScope) receiver, (Composer) composer, (Integer) changed);
        }
    }
}
