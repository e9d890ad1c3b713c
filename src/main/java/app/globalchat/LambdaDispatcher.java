/*
 * Packs up to seven captured values into one Function1 so that a single class can serve six
 * unrelated callbacks: a selection toggle, a role library effect handler, an author menu tap, a
 * web view disposable effect, a media player effect and a settings layout. Each constructor fixes
 * its own kind and spreads its arguments across the same seven untyped slots. Invoke casts the
 * slots back and appends the single runtime argument, whose type also depends on kind.
 * Constructors are told apart only by parameter types, so a new variant needs a signature unlike
 * all six.
 */
package app.globalchat;

import android.content.Context;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.geometry.Offset;

import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryAction;
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryViewModel2;
import com.callelor.moment.home.page.home.comment.data.AuthorInfo;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import analytics.PageRecorder;
import app.comment.ui.CommentTapHandler;
import app.fenbelix.FenbeLixFeedCardKt;
import app.fenbelix.FenbeLixWebViewStore;
import app.fenbelix.FenbeLixWebViewStore2;
import app.onboarding.BraroTiaScreenKt;
import ogeb.SettingScreenKt;
import feed.compose.SettingsScope;

public final class LambdaDispatcher implements Function1 {
    /**
     * Set only by the chosen constructor, from 0 to 5. Kind 5 is reached through the default
     * branch of invoke.
     */
    public final int           kind;

    // The slots are shared by all variants; what each one holds depends on kind.
    public final Object        context;
    public final Object        viewModel;
    /**
     * Holds a MutableState for kinds 0, 3, 4 and 5, a Function2 for kind 1 and a String for kind
     * 2.
     */
    public final Object   state;
    public final Object        payload;
    public final Object        onAction;
    public final Object        onSelect;
    public final Object extra;

    /**
     * Kind 4: context first, then va, then five MutableState objects, which invoke passes in this
     * same order before the DisposableEffectScope.
     */
    public LambdaDispatcher(Context context, androidx.lifecycle.atax va, MutableState ms,
                     MutableState me, MutableState mj,
                     MutableState mf, MutableState mh) {
        this.kind      = 4;
        this.context   = context;
        this.viewModel = va;
        this.state     = ms;
        this.payload   = me;
        this.onAction  = mj;
        this.onSelect  = mf;
        this.extra     = mh;
    }

    /**
     * Kind 3 is the only variant whose call order differs from its parameter order. Invoke passes
     * the store vm and tagId first, then se, ms, mj and mf, and webViewStore last.
     */
    public LambdaDispatcher(State se, MutableState ms, MutableState mj, MutableState mf,
                     FenbeLixWebViewStore2 vm, String tagId,
                     FenbeLixWebViewStore webViewStore) {
        this.kind      = 3;
        this.viewModel = vm;
        this.context   = tagId;
        this.payload   = se;
        this.state     = ms;
        this.onAction  = mj;
        this.onSelect  = mf;
        this.extra     = webViewStore;
    }

    /**
     * Kind 0: tag lands in viewModel and onSend in onSelect. Invoke still passes every value in
     * this parameter order, followed by the Boolean runtime argument.
     */
    public LambdaDispatcher(String ms, List list, Function1 onClick, Function3 content, String tag,
                     Function1 onSend, MutableState mj) {
        this.kind      = 0;
        this.context   = ms;
        this.payload   = list;
        this.onAction  = onClick;
        this.extra     = content;
        this.viewModel = tag;
        this.onSelect  = onSend;
        this.state     = mj;
    }

    /**
     * Kind 5: the parameter named content is stored in onAction and the one named onAction in
     * onSelect. Invoke still calls SettingsLayoutContent with them in this parameter order.
     */
    public LambdaDispatcher(Function0 me1, Function0 me2, PageRecorder pageRecorder,Function0 content, Function0 onAction, Function0 message, MutableState mj) {
        this.kind      = 5;
        this.context   = me1;
        this.viewModel = me2;
        this.payload   = pageRecorder;
        this.onAction  = content;
        this.onSelect  = onAction;
        this.extra     = message;
        this.state     = mj;
    }

    /**
     * Kind 1: the RoleLibraryViewModel2 sits in payload and the Function2 in state. Invoke passes
     * all seven in parameter order, with the RoleLibraryAction last.
     */
    public LambdaDispatcher(Function0 ms, Function1 me, Function1 mj, Function1 mf, RoleLibraryViewModel2 mh, Function1 va, Function2 vm) {
        this.kind      = 1;
        this.context   = ms;
        this.onAction  = me;
        this.onSelect  = mj;
        this.viewModel = mf;
        this.payload   = mh;
        this.extra     = va;
        this.state     = vm;
    }

    /**
     * Kind 2: the four strings go into context, viewModel, extra and state, and invoke reads them
     * back in that order before the Offset.
     */
    public LambdaDispatcher(Function1 me, Function1 mj, AuthorInfo mf, String mh, String va, String vm, String ms) {
        this.kind      = 2;
        this.onAction  = me;
        this.onSelect  = mj;
        this.payload   = mf;
        this.context   = mh;
        this.viewModel = va;
        this.extra     = vm;
        this.state     = ms;
    }

    @Override
    public Object invoke(Object p) {
        // The runtime argument p is cast per kind: Boolean for kind 0, RoleLibraryAction for 1,
        // Offset for 2, DisposableEffectScope for 3 and 4, and SettingsScope for 5. A non-null p
        // of another type throws ClassCastException.
        switch (this.kind) {
            case 0: {
                return GlobalChatConversationCardKt.onSelectionToggled(
                        (String) this.context,
                        (List) this.payload,
                        (Function1) this.onAction,
                        (Function3) this.extra,
                        (String) this.viewModel,
                        (Function1) this.onSelect,
                        (MutableState) this.state,
                        (Boolean) p);
            }
            case 1: {
                return GlobalChatRoleLibraryOverlayKt.handleRoleLibraryEffect(
                        (Function0) this.context, (Function1) this.onAction, (Function1) this.onSelect,
                        (Function1) this.viewModel, (RoleLibraryViewModel2) this.payload, (Function1) this.extra,
                        (Function2) this.state, (RoleLibraryAction) p);
            }
            case 2: {
                return CommentTapHandler.handleAuthorMenuTap(
                        (Function1) this.onAction, (Function1) this.onSelect, (AuthorInfo) this.payload, (String) this.context,
                        (String) this.viewModel, (String) this.extra, (String) this.state, (Offset) p);
            }
            case 3: {
                return FenbeLixFeedCardKt.webViewDisposableEffect(
                        (FenbeLixWebViewStore2) this.viewModel,
                        (String) this.context,
                        (State) this.payload,
                        (MutableState) this.state,
                        (MutableState) this.onAction,
                        (MutableState) this.onSelect,
                        (FenbeLixWebViewStore) this.extra,
                        (DisposableEffectScope) p);
            }
            case 4: {
                return BraroTiaScreenKt.registerMediaPlayerEffect((Context) this.context, (androidx.lifecycle.atax) this.viewModel, (MutableState) this.state,
                        (MutableState) this.payload, (MutableState) this.onAction, (MutableState) this.onSelect,
                        (MutableState) this.extra, (DisposableEffectScope) p);
            }
            default: {
                return SettingScreenKt.SettingsLayoutContent((Function0) this.context, (Function0) this.viewModel, (PageRecorder) this.payload, (Function0) this.onAction, (Function0) this.onSelect,
                        (Function0) this.extra, (MutableState) this.state, (SettingsScope)p);
            }
        }
    }
}
