/*
 * Captures the full argument list of one of two large composables so that a Compose caller can
 * supply just the Composer and Integer later. Kind 0 renders the refer-story form card, and kind 1
 * re-renders the user profile screen. Both constructors fill the same 22 fields besides kind, but
 * several fields typed Object hold different types depending on kind, so invoke casts each one
 * back according to kind. Only the constructor sets kind, which keeps those casts consistent with
 * what was stored. Every other value is forwarded in the position its target expects.
 */
package app.globalchat.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import com.callelor.moment.common.bean.push.MainRedDotCount;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.zendario.form.ReferStoryFormModel;
import app.functions.PointsUiState;
import app.state.model.UserInitParam;
import orsk.Token;
import profile.ProfileScreenState;
import profile.UserProfileViewModel;

public final class ScreenContentLambda implements Function2 {
    /**
     * Set to 0 or 1 by whichever constructor runs. No other value can occur, so the default branch
     * means kind 1.
     */
    public final /* synthetic */ int kind;
    public final /* synthetic */ boolean expanded;
    public final /* synthetic */ boolean highlighted;
    public final /* synthetic */ boolean selected;
    public final /* synthetic */ boolean showBadge;

    /**
     * Both kinds reuse these seven Object fields with different contents. Their names fit kind 0,
     * while kind 1 stores a UserInitParam, ProfileScreenState, PointsUiState, MainRedDotCount, two
     * Function1 callbacks and a Token here.
     */
    public final /* synthetic */ Object scope;
    public final /* synthetic */ Object modifier;
    public final /* synthetic */ Object title;
    public final /* synthetic */ Object subtitle;
    public final /* synthetic */ Object label;
    public final /* synthetic */ Object key;
    public final /* synthetic */ Object onAction;

    public final /* synthetic */ Function0 onClick;
    public final /* synthetic */ Function0 onLongClick;
    public final /* synthetic */ Function0 onSelect;
    public final /* synthetic */ Function0 onPreview;

    public final /* synthetic */ Function2 itemContent;
    public final /* synthetic */ Function2 headerContent;
    public final /* synthetic */ Function2 footerContent;
    public final /* synthetic */ Function1 onItemClick;

    /**
     * These are passed to the target untouched, together with defaultFlags; this class never reads
     * them.
     */
    public final /* synthetic */ int changedFlags;
    public final /* synthetic */ int changedFlags2;
    public final /* synthetic */ int defaultFlags;

    /**
     * Builds kind 0 for the refer-story form card. Each parameter goes into the field of the same
     * name.
     */
    public ScreenContentLambda(
            ReferStoryFormModel scope, boolean expanded, boolean highlighted, boolean selected, Function0 onClick,
            Function0 onLongClick, Function2 itemContent, Function2 headerContent, Function2 footerContent,
            Modifier modifier, String title, String subtitle, boolean showBadge, String label,
            Function0 onSelect, Function0 onPreview, Function1 onItemClick, String key, Function0 onAction,
            int changedFlags, int changedFlags2, int defaultFlags
    ) {
        this.kind = 0;
        this.scope = scope;
        this.expanded = expanded;
        this.highlighted = highlighted;
        this.selected = selected;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.itemContent = itemContent;
        this.headerContent = headerContent;
        this.footerContent = footerContent;
        this.modifier = modifier;
        this.title = title;
        this.subtitle = subtitle;
        this.showBadge = showBadge;
        this.label = label;
        this.onSelect = onSelect;
        this.onPreview = onPreview;
        this.onItemClick = onItemClick;
        this.key = key;
        this.onAction = onAction;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Builds kind 1 for the user profile screen. Six parameters land in fields whose names don't
     * describe them: onAction holds the ProfileScreenState, modifier the PointsUiState, title the
     * MainRedDotCount, subtitle and label the two Function1 callbacks, and key the Token.
     */
    public ScreenContentLambda(
            UserInitParam scope, ProfileScreenState onAction, PointsUiState modifier,
            Function0 onClick, Function0 onLongClick, Function2 itemContent, boolean expanded, boolean highlighted,
            boolean selected, boolean showBadge, Function0 onSelect, MainRedDotCount title, Function0 onPreview,
            Function2 headerContent, Function1 onItemClick, Function1 subtitle, Function2 footerContent,
            Function1 label, Token key, int changedFlags, int changedFlags2, int defaultFlags
    ) {
        this.kind = 1;
        this.scope = scope;
        this.onAction = onAction;
        this.modifier = modifier;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.itemContent = itemContent;
        this.expanded = expanded;
        this.highlighted = highlighted;
        this.selected = selected;
        this.showBadge = showBadge;
        this.onSelect = onSelect;
        this.title = title;
        this.onPreview = onPreview;
        this.headerContent = headerContent;
        this.onItemClick = onItemClick;
        this.subtitle = subtitle;
        this.footerContent = footerContent;
        this.label = label;
        this.key = key;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        switch ( this.kind ) {
            case 0 :
                // Casts each shared Object field back to the type the kind 0 constructor stored,
                // so the casts match what is there.
                ReferStoryFormModel form = (ReferStoryFormModel)this.scope;
                Modifier modifier = (Modifier)this.modifier;
                String title = (String)this.title;
                String subtitle = (String)this.subtitle;
                String label = (String)this.label;
                String key = (String)this.key;
                Function0 onAction = (Function0)this.onAction;
                Composer $composer = (Composer)arg0;
                // Unboxes the Integer, so a null second argument throws a NullPointerException
                // here rather than inside the target.
                int $changed = ((Integer)arg1);
                // The three flag ints from construction come before the Composer, and the per-call
                // changed value comes after it.
                return GlobalChatFormCards.referStoryFormCard(
                        form,
                        this.expanded,
                        this.highlighted,
                        this.selected,
                        this.onClick,
                        this.onLongClick,
                        this.itemContent,
                        this.headerContent,
                        this.footerContent,
                        modifier,
                        title,
                        subtitle,
                        this.showBadge,
                        label,
                        this.onSelect,
                        this.onPreview,
                        this.onItemClick,
                        key,
                        onAction,
                        this.changedFlags,
                        this.changedFlags2,
                        this.defaultFlags,
                        $composer,
                        $changed
                );

            default:
                // Kind 1 reads the same fields with their kind 1 meanings; for instance
                // this.onAction, a Function0 in kind 0, is the ProfileScreenState here.
                UserInitParam viewModel = (UserInitParam)this.scope;
                ProfileScreenState state = (ProfileScreenState)this.onAction;
                PointsUiState accountUiState = (PointsUiState)this.modifier;
                MainRedDotCount redDotState = (MainRedDotCount)this.title;
                Function1 openMyPublic = (Function1)this.subtitle;
                Function1 openFollowList = (Function1)this.label;
                Token rerenderTrigger = (Token)this.key;
                Composer $composer1 = (Composer)arg0;
                int $changed1 = ((Integer)arg1);
                // Arguments follow the kind 1 constructor's parameter order exactly, then add the
                // Composer and the per-call Integer.
                return UserProfileViewModel.rerenderUserProfileScreen(
                        viewModel,
                        state,
                        accountUiState,
                        this.onClick,
                        this.onLongClick,
                        this.itemContent,
                        this.expanded,
                        this.highlighted,
                        this.selected,
                        this.showBadge,
                        this.onSelect,
                        redDotState,
                        this.onPreview,
                        this.headerContent,
                        this.onItemClick,
                        openMyPublic,
                        this.footerContent,
                        openFollowList,
                        rerenderTrigger,
                        this.changedFlags,
                        this.changedFlags2,
                        this.defaultFlags,
                        $composer1,
                        $changed1
                );
        }
    }
}
