/*
 * Compose content lambda for a role library overlay. It captures a view model, a content config, a
 * selected index and seven callbacks. On invoke(Composer, Integer) it forwards all of them to one
 * of two overlay render functions, chosen by variant.
 */
package app.globalchat;

import androidx.compose.runtime.Composer;

import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryViewModel2;

import content.ContentConfig;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class RoleLibraryContentLambda implements Function2 {
    public final RoleLibraryViewModel2 roles;
    public final ContentConfig contentConfig;
    public final Function0 onClear;
    public final Function0 onDismiss;
    /**
     * Passed to the overlay as given; no range check is made here.
     */
    public final int selectedIndex;
    public final Function2 onItemClick;
    public final Function1 onSelect;

    public final Function1 onAction;
    public final Function1 onEdit;
    public final Function1 onDelete;

    public final int variant;

    /**
     * The parameter order here differs from the field order and from the argument order used in
     * invoke, so call sites must match arguments by name, not by position.
     */
    public RoleLibraryContentLambda(ContentConfig contentConfig, RoleLibraryViewModel2 roles, Function1 onSelect, Function2 onItemClick, Function1 onAction, Function0 onDismiss, Function1 onEdit, Function1 onDelete, Function0 onClear, int selectedIndex, int variant) {
        this.variant = variant;
        this.contentConfig = contentConfig;
        this.roles = roles;
        this.onSelect = onSelect;
        this.onItemClick = onItemClick;
        this.onAction = onAction;
        this.onDismiss = onDismiss;
        this.onEdit = onEdit;
        this.onDelete = onDelete;
        this.onClear = onClear;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // obj must be the Composer and obj2 a boxed Integer, or the casts throw
        // ClassCastException; the render function's result is returned unchanged.
        switch (this.variant) {
            case 0:
                return GlobalChatRoleLibraryOverlayKt.renderRoleLibraryOverlay(
                        this.contentConfig,
                        this.roles,
                        this.onSelect,
                        this.onItemClick,
                        this.onAction,
                        this.onDismiss,
                        this.onEdit,
                        this.onDelete,
                        this.onClear,
                        this.selectedIndex,
                        (Composer) obj,
                        ((Integer) obj2).intValue());

            // Variant 1 and every unrecognised variant call the rerender entry point with the same
            // arguments as variant 0.
            case 1:
            default:
                return GlobalChatRoleLibraryOverlayKt.rerenderRoleLibraryOverlay(
                        this.contentConfig,
                        this.roles,
                        this.onSelect,
                        this.onItemClick,
                        this.onAction,
                        this.onDismiss,
                        this.onEdit,
                        this.onDelete,
                        this.onClear,
                        this.selectedIndex,
                        (Composer) obj,
                        ((Integer) obj2).intValue());
        }
    }
}
