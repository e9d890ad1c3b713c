/*
 * Captures the full argument list of an image-area composable, twenty-five values, and replays it
 * when Compose calls it with a Composer and change flags. The selector, passed last to the
 * constructor, picks the target: 0 calls topImageArea and any other value calls CoverImagePicker.
 * Both calls pass the fields in one fixed order, the same order the constructor takes them. Adding
 * or moving a parameter therefore means editing the constructor, both calls and the field list
 * together.
 */
package app.globalchat;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.zendario.keys.TopCardLayoutParams;
import app.wellevex.ImageInsets;

public final class ItemListContent implements Function2 {
    public final int selector;
    /**
     * Passed first to either target.
     */
    public final BoxScope boxScope;
    public final List items;
    public final boolean expanded;
    public final boolean selectable;
    public final boolean highlighted;
    public final boolean animated;
    public final boolean visible;
    public final boolean checked;
    public final boolean dimmed;
    public final float spacing;
    /**
     * Holds an ImageInsets value, and focusState below holds TopCardLayoutParams. Go by these
     * types, not the field names, when tracing a value.
     */
    public final ImageInsets style;
    public final TopCardLayoutParams focusState;
    public final float elevation;
    public final float scale;
    public final Function0 onDismiss;
    public final Function1 onSelect;
    public final Function1 onChange;
    public final Function1 onItemClick;
    public final Map extras;
    public final String title;
    public final int titleRes;
    public final Function1 onConfirm;
    public final int widthDp;
    public final int heightDp;
    public final int maxLines;

    /**
     * Takes the twenty-five values in the order the targets expect, then the selector. The body
     * only stores them.
     */
    public ItemListContent(BoxScope boxScope, List items, boolean expanded, boolean selectable, boolean highlighted,
            boolean animated, boolean visible, boolean checked, boolean dimmed, float spacing, ImageInsets style,
            TopCardLayoutParams focusState, float elevation, float scale, Function0 onDismiss, Function1 onSelect,
            Function1 onChange, Function1 onItemClick, Map extras, String title, int titleRes, Function1 onConfirm,
            int widthDp, int heightDp, int maxLines, int selector) {
        this.selector = selector;
        this.boxScope = boxScope;
        this.items = items;
        this.expanded = expanded;
        this.selectable = selectable;
        this.highlighted = highlighted;
        this.animated = animated;
        this.visible = visible;
        this.checked = checked;
        this.dimmed = dimmed;
        this.spacing = spacing;
        this.style = style;
        this.focusState = focusState;
        this.elevation = elevation;
        this.scale = scale;
        this.onDismiss = onDismiss;
        this.onSelect = onSelect;
        this.onChange = onChange;
        this.onItemClick = onItemClick;
        this.extras = extras;
        this.title = title;
        this.titleRes = titleRes;
        this.onConfirm = onConfirm;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.maxLines = maxLines;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        int selector = this.selector;
        Composer composer = (Composer) o;
        // Selector 0 targets topImageArea, and every other value, negatives included, targets
        // CoverImagePicker.
        switch (selector) {
            case 0: {
                // The change flags arrive boxed and are unboxed before the call. A second argument
                // that is not an Integer throws ClassCastException.
                int changed = (Integer) o1;
                return GlobalChatAddStorySurfaceKt.topImageArea(boxScope, items, expanded, selectable, highlighted,
                        animated, visible, checked, dimmed, spacing, style, focusState, elevation, scale, onDismiss,
                        onSelect, onChange, onItemClick, extras, title, titleRes, onConfirm, widthDp, heightDp,
                        maxLines, composer, changed);
            }
            default: {
                int changed = (Integer) o1;
                return GlobalChatAddStorySurfaceKt.CoverImagePicker(boxScope, items, expanded, selectable, highlighted,
                        animated, visible, checked, dimmed, spacing, style, focusState, elevation, scale, onDismiss,
                        onSelect, onChange, onItemClick, extras, title, titleRes, onConfirm, widthDp, heightDp,
                        maxLines, composer, changed);
            }
        }
    }
}
