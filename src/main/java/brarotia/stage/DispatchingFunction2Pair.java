/*
 * One Function2 class serves several two-argument callbacks that close over two values, with the
 * kind chosen at construction selecting which helper receives first, second and the two call
 * arguments. Most cases expect a Composer and an int packed as a Number, but kinds 1 and 4 read
 * the call arguments differently.
 */
package brarotia.stage;

import android.net.Uri;

import androidx.compose.foundation.ScrollState;
import androidx.compose.runtime.Composer;

import com.callelor.moment.common.bean.upgrade.UpgradeData;
import com.callelor.moment.common.bean.user.BaseUserInfo;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.feed.SearchViewModel;
import oilo.FeedbackScreenKt;
import feedback.FeedbackViewModel;
import app.home.version.ForceUpdateDialogKt;
import app.brarotia.BraroTiaUiState;
import app.navigation2.AppNavigator;
import app.navigation2.NavDisplayHostKt;
import app.onboarding.IntroAnimationState;
import app.state.model.UserInitParam;
import app.ui.screens.OverlayEntry;
import navigation.overlay.OverlayEntryComposables;
import privacy.PrivacyOverlayKt;
import profile.UserProfileViewModel;

public final class DispatchingFunction2Pair implements Function2 {
    // Selects which lambda body this instance runs
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * No validation; stored types must match whatever the chosen case casts them to.
     */
    public DispatchingFunction2Pair(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0: return StickerStageLayoutKt.stickerTitleText(
                    (BraroTiaUiState) this.first,
                    (IntroAnimationState) this.second,
                    (Composer) p1,
                    ((Number) p2).intValue()
            );
            // Here p1 is cast to UserProfileViewModel rather than Composer, so a caller passing a
            // Composer as the first argument gets a ClassCastException.
            case 1: return NavDisplayHostKt.renderUserInitEntry(
                    (UserInitParam) this.first,
                    (AppNavigator) this.second,
                    (UserProfileViewModel) p1,
                    ((Number) p2).intValue()
            );
            // second is forwarded uncast, so any value type is accepted for it in this case.
            case 2: return OverlayEntryComposables.overlayContent(
                    (OverlayEntry) this.first,
                    this.second,
                    (Composer) p1,
                    ((Number) p2).intValue()
            );
            case 3: return PrivacyOverlayKt.PrivacyScrollOverlay(
                    (ScrollState) this.first,
                    (List) this.second,
                    (Composer) p1,
                    ((Number) p2).intValue()
            );
            // Both call arguments are cast to Boolean; passing the usual Composer and int here
            // throws ClassCastException.
            case 4: return SearchViewModel.onFollowClickResult(
                    (SearchViewModel) this.first,
                    (BaseUserInfo) this.second,
                    ((Boolean) p1),
                    ((Boolean) p2)
            );
            case 5: return FeedbackScreenKt.ImagePreviewOverlay(
                    (FeedbackViewModel) this.first,
                    (Uri) this.second,
                    (Composer) p1,
                    ((Number) p2).intValue()
            );
            // Kind 6 and every kind outside 0 to 5 reach this branch.
            default: return ForceUpdateDialogKt.forceUpdateDialogLambda(
                    (UpgradeData) this.first,
                    (Function0) this.second,
                    (Composer) p1,
                    ((Number) p2).intValue()
            );
        }
    }
}
