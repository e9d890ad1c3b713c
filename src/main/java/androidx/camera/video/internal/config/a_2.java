/*
 * Adapts a Kotlin two-argument function to a fixed set of static calls. The constructor stores an
 * int and a selector, and each invoke picks one static method by the selector and calls it with
 * the stored int followed by the two invoke arguments. Both fields are final, so one instance
 * always makes the same call, and a different target needs a new instance. Kind 0 expects an
 * Integer as the first invoke argument, every other kind expects a Composer, and the second
 * argument is cast to Integer for every kind. The chosen method's return value is passed back
 * unchanged.
 */
package androidx.camera.video.internal.config;

import androidx.compose.runtime.Composer;

import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryLoadingKt;
import com.callelor.moment.home.page.onboarding.interest.InterestSelectionScreenKt;

import app.compose2.ComposeUtils;

import compose.widget.CommonDialogKt;
import widget.WidgetPreviewKt;
import compose.widget.EmptyCardKt;
import compose.widget.LoadingDialogKt;
import compose.widget.PermissionCardKt;

import kotlin.jvm.functions.Function2;

import dubbing.DubbingPreviewKt;
import app.dubbing.widget.VoiceLoadingContentKt;
import app.dubbing.widget.VoiceLoadingViewKt;

import loxs.StyleResultScreenKt;

import app.zendario.dialog.BackMenuDialogKt;
import app.zendario.dialog.GenderSelectionBottomSheetKt;

import app.globalchat.ui.GlobalChatFormCards;

import musicwidget.MusicItemLoadingKt;
import musicwidget.MusicListLoadingKt;

import app.home.rive.ImageGenCostItemKt;

import app.chat.ui.DislikeReasonDialogKt;

import zendario.uplift.QuateVikPanelScreenKt;

import mdis.ModifyRoleDialogKt;

import quatevik.widget.QuateVikItemViewKt;

import mers.PublishSettingsDialogKt;

import mgor.AlbumFolderItemKt;

import zendario.input.ZendaRioInputBarKt;

import onthisday.OnThisDayPreviewKt;

import selroto.album.widget.FenviBexHeaderBannerKt;

/**
 * Implements the raw Function2 type, so invoke takes and returns Object and the argument types are
 * checked only by the casts inside each case.
 */
public final class a_2 implements Function2 {
    public final int kind;  // selects the call made by invoke
    public final int arg;   // first argument of every call

    /**
     * Parameters arrive as (changed, kind) and are stored as arg and kind. Swapping them at a call
     * site still compiles but selects the wrong target: new a_2(0, 5) runs case 5 with arg 0,
     * while new a_2(5, 0) runs case 0 with arg 5.
     */
    public a_2(int changed, int kind) {
        this.kind = kind;
        this.arg = changed;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The branch depends only on the final kind field, so it is fixed when the instance is
        // built, and every case returns, so none falls through.
        switch (kind) {
            case 0: {
                Object result;
                // Only this case reads p1 as an Integer rather than a Composer. Passing a Composer
                // here, or an Integer to any other case, throws ClassCastException when invoke
                // runs, not at construction.
                int value = (Integer) p1;
                // AudioConfigUtil is not imported, so it resolves to a class of this package.
                result = AudioConfigUtil.aalz(arg,
                        value, (Integer) p2);
                return result;
            }
            case 1: {
                Object result;
                // From kind 1 on, p1 is cast to Composer. A null p1 passes the cast and reaches
                // the target method as null.
                Composer composer = (Composer) p1;
                result = RoleLibraryLoadingKt.recomposeRoleLoading(arg,
                        composer, (Integer) p2);
                return result;
            }
            case 2: {
                Object result;
                Composer composer = (Composer) p1;
                result = InterestSelectionScreenKt.invokeLoadingContent(arg,
                        composer, (Integer) p2);
                return result;
            }
            case 3: {
                Object result;
                Composer composer = (Composer) p1;
                // Kinds 3 and 4 both go to ComposeUtils but to different methods, so the two
                // values are not interchangeable.
                result = ComposeUtils.screenOnRecompose(arg,
                        composer, (Integer) p2);
                return result;
            }
            case 4: {
                Object result;
                Composer composer = (Composer) p1;
                result = ComposeUtils.screenRecompose(arg,
                        composer, (Integer) p2);
                return result;
            }
            case 5: {
                Object result;
                Composer composer = (Composer) p1;
                result = CommonDialogKt.commonDialogPreview(arg,
                        composer, (Integer) p2);
                return result;
            }
            case 6: {
                Object result;
                Composer composer = (Composer) p1;
                // Kinds 6 and 7 call methods that are both named previewRecompose and are told
                // apart only by their class, WidgetPreviewKt versus EmptyCardKt.
                result = WidgetPreviewKt.previewRecompose(arg,
                        composer, (Integer) p2);
                return result;
            }
            case 7: {
                Object result;
                Composer composer = (Composer) p1;
                result = EmptyCardKt.previewRecompose(arg,
                        composer, (Integer) p2);
                return result;
            }
            case 8: {
                Object result;
                Composer composer = (Composer) p1;
                result = LoadingDialogKt.loadingDialogPreviewContent(arg,
                        composer, (Integer) p2);
                return result;
            }
            case 9: {
                Object result;
                Composer composer = (Composer) p1;
                result = PermissionCardKt.permissionCardPreviewUpdate(arg,
                        composer, (Integer) p2);
                return result;
            }
            case 10: {
                Object result;
                Composer composer = (Composer) p1;
                result = DubbingPreviewKt.recomposePreview(arg,
                        composer, (Integer) p2);
                return result;
            }
            case 11: {
                Object result;
                Composer composer = (Composer) p1;
                result = VoiceLoadingContentKt.renderVoiceLoading(arg,
                        composer, (Integer) p2);
                return result;
            }
            case 12: {
                Object result;
                Composer composer = (Composer) p1;
                result = VoiceLoadingViewKt.restartVoiceLoadingView(arg,
                        composer, (Integer) p2);
                return result;
            }
            case 13: {
                Object result;
                Composer composer = (Composer) p1;
                result = StyleResultScreenKt.renderGeneratingCard(arg,
                        composer, (Integer) p2);
                return result;
            }
            case 14: {
                Object result;
                Composer composer = (Composer) p1;
                result = BackMenuDialogKt.previewBackMenuDialog(arg,
                        composer, (Integer) p2);
                return result;
            }
            case 15: {
                Object result;
                Composer composer = (Composer) p1;
                result = GenderSelectionBottomSheetKt.genderSheetPreviewUpdate(arg,
                        composer, (Integer) p2);
                return result;
            }
            case 16: {
                Object result;
                Composer composer = (Composer) p1;
                result = GlobalChatFormCards.referStoryFormDivider(arg,
                        composer, (Integer) p2);
                return result;
            }
            case 17: {
                Object result;
                Composer composer = (Composer) p1;
                result = ZendaRioInputBarKt.inputBarContent(arg,
                        composer, (Integer) p2);
                return result;
            }
            case 18: {
                Object result;
                Composer composer = (Composer) p1;
                result = MusicItemLoadingKt.loadingViewContent(arg,
                        composer, (Integer) p2);
                return result;
            }
            case 19: {
                Object result;
                Composer composer = (Composer) p1;
                result = MusicListLoadingKt.recomposeMusicListLoading(arg,
                        composer, (Integer) p2);
                return result;
            }
            case 20: {
                Object result;
                Composer composer = (Composer) p1;
                result = ImageGenCostItemKt.ImageGenCostItemPreviewRestart(arg,
                        composer, (Integer) p2);
                return result;
            }
            case 21: {
                Object result;
                Composer composer = (Composer) p1;
                result = DislikeReasonDialogKt.dislikeReasonPreviewUpdate(arg,
                        composer, (Integer) p2);
                return result;
            }
            case 22: {
                Object result;
                Composer composer = (Composer) p1;
                result = QuateVikPanelScreenKt.smartRecommendPlaceholderContent(arg,
                        composer, (Integer) p2);
                return result;
            }
            case 23: {
                Object result;
                Composer composer = (Composer) p1;
                result = ModifyRoleDialogKt.renderPreviewWithFlags(arg,
                        composer, (Integer) p2);
                return result;
            }
            case 24: {
                Object result;
                Composer composer = (Composer) p1;
                result = QuateVikItemViewKt.invokeStylePreview(arg,
                        composer, (Integer) p2);
                return result;
            }
            case 25: {
                Object result;
                Composer composer = (Composer) p1;
                // Kinds 25 and 26 share PublishSettingsDialogKt and differ only in the method,
                // arrowIconContent versus checkIconContent.
                result = PublishSettingsDialogKt.arrowIconContent(arg,
                        composer, (Integer) p2);
                return result;
            }
            case 26: {
                Object result;
                Composer composer = (Composer) p1;
                result = PublishSettingsDialogKt.checkIconContent(arg,
                        composer, (Integer) p2);
                return result;
            }
            case 27: {
                Object result;
                Composer composer = (Composer) p1;
                result = AlbumFolderItemKt.rerunPreview(arg,
                        composer, (Integer) p2);
                return result;
            }
            case 28: {
                Object result;
                Composer composer = (Composer) p1;
                result = OnThisDayPreviewKt.showPreview(arg,
                        composer, (Integer) p2);
                return result;
            }
            // Catches kind 29 and also every value outside 0 to 28, negatives included. An
            // out-of-range kind is therefore never rejected and instead runs
            // FenviBexHeaderBannerKt.updatePreviewBanner.
            default: {
                Object result;
                Composer composer = (Composer) p1;
                // Like kinds 1 to 28, this branch casts p1 to Composer, so a stray kind paired
                // with an Integer p1 fails here with ClassCastException.
                result = FenviBexHeaderBannerKt.updatePreviewBanner(arg,
                        composer, (Integer) p2);
                return result;
            }
        }
    }
}
