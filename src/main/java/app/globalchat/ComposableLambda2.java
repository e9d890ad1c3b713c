/*
 * Captures every parameter of a composable section so the Compose runtime can call it again later
 * with a Composer and an Integer. Each call forwards all captured values plus those two to the
 * matching recompose function. Kinds 0 to 3 come from the first constructor and rebuild four parts
 * of the creator UI from a GlobalZenroBexUiState and a List. Kind 4 comes from the second
 * constructor and rebuilds the role library search from a RoleLibraryState and a
 * RoleLibrarySessionState. Some fields are loosely typed because the two layouts store different
 * types in the same slot, and invoke casts each slot back according to kind.
 */
package app.globalchat;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryScreenKt;
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibrarySessionState;
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryState;

public final class ComposableLambda2 implements Function2 {
    public final int              kind;
    /**
     * Holds a GlobalZenroBexUiState for kinds 0 to 3 and a RoleLibraryState for kind 4.
     */
    public final Object             dataSource;
    /**
     * Holds a List for kinds 0 to 3 and a RoleLibrarySessionState for kind 4.
     */
    public final Object                 items;
    public final Modifier                       modifier;
    public final boolean                   enabled;
    public final Function0           onClick;
    public final Function1       onItem;
    /**
     * Typed as plain Function because kinds 0 to 3 store a Function1 here and kind 4 a Function0;
     * invoke casts to the right one per branch.
     */
    public final Function onEvent;
    public final Function1       onSelect;
    public final Function1       onDismiss;
    // Slots below hold composable lambdas for kinds 0-3 and modifiers for kind 4.
    public final Object modifier1;
    public final Object modifier2;
    public final Object modifier3;
    /**
     * These three ints are stored unchanged and passed through as the last captured arguments,
     * right before the Composer and the unboxed Integer.
     */
    public final int                                   changed;
    public final int                                   changed2;
    public final int                                   moreFlags;

    /**
     * Produces kinds 0 to 3 only, so the caller must pass one of those. Kind 4 or above reaches
     * the default branch, whose RoleLibraryState cast does not match a GlobalZenroBexUiState. The
     * parameters ione, isel, isrc and ievt land in onItem, onSelect, onDismiss and onEvent. Invoke
     * passes everything back in this same parameter order.
     */
    public ComposableLambda2(GlobalZenroBexUiState dsg_, List list, boolean ena,
                      Function1 ione, Function1 isel, Function1 isrc,
                      Function1 ievt,
                      Function2 m1,
                      Function2 m2,
                      Function0 onClick, Modifier mod,
                      Function2 m3,
                      int c, int c2, int c3, int kind) {
        this.kind       = kind;
        this.dataSource = dsg_;
        this.items      = list;
        this.enabled    = ena;
        this.onItem     = ione;
        this.onSelect   = isel;
        this.onDismiss  = isrc;
        this.onEvent    = ievt;
        this.modifier1  = m1;
        this.modifier2  = m2;
        this.onClick    = onClick;
        this.modifier   = mod;
        this.modifier3  = m3;
        this.changed    = c;
        this.changed2   = c2;
        this.moreFlags  = c3;
    }

    /**
     * Always yields kind 4. Here the three slots modifier1 to modifier3 hold Modifier values, and
     * invoke passes all fields back in this constructor's parameter order.
     */
    public ComposableLambda2(RoleLibraryState ds, RoleLibrarySessionState list, Modifier modifier,
                        boolean enabled, Function0 onClick,
                        Function1 onItem, Function0 onEvent, Function1 onSelect, Function1 onDismiss,
                      Modifier modifier1, Modifier modifier2, Modifier modifier3, int changed, int changed2, int moreFlags) {
        this.kind       = 4;
        this.dataSource = ds;
        this.items      = list;
        this.modifier   = modifier;
        this.enabled    = enabled;
        this.onClick    = onClick;
        this.onItem     = onItem;
        this.onEvent    = onEvent;
        this.onSelect   = onSelect;
        this.onDismiss  = onDismiss;
        this.modifier1  = modifier1;
        this.modifier2  = modifier2;
        this.modifier3  = modifier3;
        this.changed    = changed;
        this.changed2   = changed2;
        this.moreFlags  = moreFlags;
    }

    /**
     * The invoke parameter named changed is the runtime's Integer and shadows the field. The body
     * reads the field as this.changed and unboxes the parameter with intValue, so a null second
     * argument throws NullPointerException.
     */
    @Override
    public Object invoke(Object before, Object changed) {
        switch (this.kind) {
            // Kinds 0 to 3 share one argument list and differ only in the recompose function
            // called. Any change to the captured values must be made alike in all four branches.
            case 0: {
                return GlobalChatConversationCardKt.recomposeCreatorPanel(
                        (GlobalZenroBexUiState) this.dataSource,
                        (List) this.items,
                        this.enabled,
                        this.onItem,
                        this.onSelect,
                        this.onDismiss,
                        (Function1) this.onEvent,
                        (Function2) this.modifier1,
                        (Function2) this.modifier2,
                        this.onClick,
                        this.modifier,
                        (Function2) this.modifier3,
                        this.changed, this.changed2, this.moreFlags,
                        (Composer) before,
                        ((Integer) changed).intValue());
            }
            case 1: {
                return GlobalChatConversationCardKt.recomposeCreatorSheet(
                        (GlobalZenroBexUiState) this.dataSource,
                        (List) this.items,
                        this.enabled,
                        this.onItem,
                        this.onSelect,
                        this.onDismiss,
                        (Function1) this.onEvent,
                        (Function2) this.modifier1,
                        (Function2) this.modifier2,
                        this.onClick,
                        this.modifier,
                        (Function2) this.modifier3,
                        this.changed, this.changed2, this.moreFlags,
                        (Composer) before,
                        ((Integer) changed).intValue());
            }
            case 2: {
                return GlobalChatConversationCardKt.recomposeCreatorInputBar(
                        (GlobalZenroBexUiState) this.dataSource,
                        (List) this.items,
                        this.enabled,
                        this.onItem,
                        this.onSelect,
                        this.onDismiss,
                        (Function1) this.onEvent,
                        (Function2) this.modifier1,
                        (Function2) this.modifier2,
                        this.onClick,
                        this.modifier,
                        (Function2) this.modifier3,
                        this.changed, this.changed2, this.moreFlags,
                        (Composer) before,
                        ((Integer) changed).intValue());
            }
            case 3: {
                return GlobalChatConversationCardKt.recomposeCreatorToolbar(
                        (GlobalZenroBexUiState) this.dataSource,
                        (List) this.items,
                        this.enabled,
                        this.onItem,
                        this.onSelect,
                        this.onDismiss,
                        (Function1) this.onEvent,
                        (Function2) this.modifier1,
                        (Function2) this.modifier2,
                        this.onClick,
                        this.modifier,
                        (Function2) this.modifier3,
                        this.changed, this.changed2, this.moreFlags,
                        (Composer) before,
                        ((Integer) changed).intValue());
            }
            // Reached by kind 4 and by every other value not handled above.
            default: {
                return RoleLibraryScreenKt.recomposeRoleLibrarySearch(
                        (RoleLibraryState) this.dataSource,
                        (RoleLibrarySessionState) this.items,
                        this.modifier,
                        this.enabled,
                        this.onClick,
                        this.onItem,
                        (Function0) this.onEvent,
                        this.onSelect,
                        this.onDismiss,
                        (Modifier) this.modifier1,
                        (Modifier) this.modifier2,
                        (Modifier) this.modifier3,
                        this.changed, this.changed2, this.moreFlags,
                        (Composer) before,
                        ((Integer) changed).intValue());
            }
        }
    }
}
