/*
 * Wraps three different composable content blocks in one Function3 class: each constructor
 * captures seven values and fixes the selector, and invoke later forwards those values plus the
 * scope, Composer and changed-flags arguments to the matching top-level function. Selector 0 calls
 * overlayBoxContent inside a BoxScope, selector 1 DebugFeedbackDialogBody inside a ColumnScope,
 * and selector 2 renderBannerContent inside an AnimatedVisibilityScope. The untyped fields are
 * cast back in invoke, so the meaning of arg0 to arg5 depends on which constructor ran.
 */
package zendario.audio;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.focus.FocusRequester;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.bijq_2;

import app.globalchat.GlobalZenroBexScreenKt;

import app.compose5.TopBannerDialogKt;
import app.compose5.TopBannerViewModel;

import bannerdata.TopBannerData;

import com.callelor.moment.home.page.feedback.FeedbackApiHolder;

import errorreporting.ImageRequest;

import app.music2.MusicViewModel;

import app.voice.playback.DubbingViewModel;

public final class ComposeBlockDispatcher implements Function3 {
    public final int selector;

    /**
     * Slots reused across the three shapes; arg0 holds the view model, the string or the callback
     * depending on selector.
     */
    public final Object arg0;
    public final Object arg1;
    /**
     * The one field typed as MutableState, since every constructor takes one; its argument
     * position differs per target.
     */
    public final MutableState mutableState;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;
    public final Object arg5;

    /**
     * Fixes selector 0; the MutableState is passed to overlayBoxContent after the three State
     * arguments.
     */
    public ComposeBlockDispatcher(AudioSettingsViewModel audioSettingsViewModel, State state, State state2, State state3, MutableState mutableState, MusicViewModel musicViewModel, DubbingViewModel dubbingViewModel) {
        this.selector = 0;
        this.arg0 = audioSettingsViewModel;
        this.arg1 = state;
        this.arg2 = state2;
        this.arg3 = state3;
        this.mutableState = mutableState;
        this.arg4 = musicViewModel;
        this.arg5 = dubbingViewModel;
    }

    /**
     * Fixes selector 1; the MutableState is passed right after the FocusRequester, and the scope
     * goes last before the ColumnScope.
     */
    public ComposeBlockDispatcher(String str, FocusRequester focusRequester, MutableState mutableState, MutableState mutableState2, Function0 function0, FeedbackApiHolder feedbackApiHolder, bijq_2 scope) {
        this.selector = 1;
        this.arg0 = str;
        this.arg1 = focusRequester;
        this.mutableState = mutableState;
        this.arg2 = mutableState2;
        this.arg3 = function0;
        this.arg4 = feedbackApiHolder;
        this.arg5 = scope;
    }

    /**
     * Fixes selector 2; obj is stored and passed on uncast as the third argument.
     */
    public ComposeBlockDispatcher(Function1 function1, TopBannerViewModel topBannerViewModel, Object obj, TopBannerData topBannerData, ImageRequest imageRequest, MutableState mutableState, MutableState mutableState2) {
        this.selector = 2;
        this.arg0 = function1;
        this.arg1 = topBannerViewModel;
        this.arg2 = obj;
        this.arg3 = topBannerData;
        this.arg4 = imageRequest;
        this.mutableState = mutableState;
        this.arg5 = mutableState2;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        switch ( this.selector ) {
            case 0:
                // p1, p2 and p3 must be the scope, the Composer and a boxed Integer; a mismatched
                // type throws ClassCastException here.
                return AudioSettingOverlayKt.overlayBoxContent( (AudioSettingsViewModel) this.arg0, (State) this.arg1, (State) this.arg2, (State) this.arg3, this.mutableState, (MusicViewModel) this.arg4, (DubbingViewModel) this.arg5, (BoxScope) p1, (Composer) p2, (Integer) p3 );
            case 1:
                return GlobalZenroBexScreenKt.DebugFeedbackDialogBody( (String) this.arg0, (FocusRequester) this.arg1, this.mutableState, (MutableState) this.arg2, (Function0) this.arg3, (FeedbackApiHolder) this.arg4, (bijq_2) this.arg5, (ColumnScope) p1, (Composer) p2, (Integer) p3 );
            default:
                // Reached for selector 2, the only other value any constructor sets.
                return TopBannerDialogKt.renderBannerContent( (Function1) this.arg0, (TopBannerViewModel) this.arg1, this.arg2, (TopBannerData) this.arg3, (ImageRequest) this.arg4, this.mutableState, (MutableState) this.arg5, (AnimatedVisibilityScope) p1, (Composer) p2, (Integer) p3 );
        }
    }
}
