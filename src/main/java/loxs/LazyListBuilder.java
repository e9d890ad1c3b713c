/*
 * Holds the arguments for one of two one-argument actions and applies them to the value given to
 * invoke. The constructor that is used picks the selector, and the field types depend on it. For
 * selector 0, item is a CustomStyleDraft and callback is a Function0. For selector 1, item is a
 * GlobalZenroBexSession and callback is a List.
 */
package loxs;

import androidx.compose.foundation.lazy.LazyListScope;

import com.callelor.moment.home.page.zendario.customstyle.data.CustomStyleDraft;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.globalchat.GlobalZenroBexUiState;
import app.globalchat2.GlobalZenroBexSession;

// Shared one-argument lambda; the constructor used sets the selector.
public final class LazyListBuilder implements Function1 {
    /**
     * Only the constructors assign it, so it is always 0 or 1, and the default branch handles
     * exactly selector 1.
     */
    public final int selector;
    public final Object item;
    public final boolean isLoading;
    public final boolean isSelected;
    public final Object callback;

    public LazyListBuilder(CustomStyleDraft item, boolean isLoading, boolean isSelected, Function0 callback) {
        this.selector = 0;
        this.item = item;
        this.isLoading = isLoading;
        this.isSelected = isSelected;
        this.callback = callback;
    }

    /**
     * Distinguished from the first overload by its parameter types and order: the flags come first
     * here, but they are stored in the same fields.
     */
    public LazyListBuilder(boolean isLoading, boolean isSelected, GlobalZenroBexSession item, List callback) {
        this.selector = 1;
        this.isLoading = isLoading;
        this.isSelected = isSelected;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (selector) {
            case 0: {
                CustomStyleDraft item = (CustomStyleDraft) this.item;
                Function0 callback = (Function0) this.callback;
                // For selector 0 the argument must be the LazyListScope that the row is added to,
                // and any other type throws ClassCastException.
                LazyListScope scope = (LazyListScope) arg;
                return StyleResultScreenKt.buildReferenceRow(item, isLoading, isSelected, callback, scope);
            }
            default: {
                GlobalZenroBexSession item = (GlobalZenroBexSession) this.item;
                List callback = (List) this.callback;
                // For selector 1 the invoke argument must be a GlobalZenroBexUiState, not a
                // list scope.
                GlobalZenroBexUiState uiState = (GlobalZenroBexUiState) arg;
                return GlobalZenroBexSession.prepareBaseImagesForStart(isLoading, isSelected, item, callback, uiState);
            }
        }
    }
}
