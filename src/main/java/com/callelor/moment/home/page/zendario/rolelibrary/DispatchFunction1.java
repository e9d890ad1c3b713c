/*
 * One Function1 class serves thirteen single-argument callbacks, each of which captures one
 * Function0. The constructor stores index and action, and invoke casts p1 to the type the chosen
 * target expects and calls that target with the action. Most cases pass the action first. The
 * default case, reached for index 12 and every value outside 0 to 11, passes the String argument
 * first.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.foundation.lazy.grid.LazyGridScope;
import androidx.compose.foundation.text.KeyboardActionScope;
import androidx.compose.ui.focus.FocusState;
import androidx.compose.ui.graphics.GraphicsLayerScope;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DispatchFunction1 implements Function1 {

    // Selects which target this shared lambda class forwards to.
    public final int index;

    /**
     * The single captured value, handed to every target unchanged; invoke itself never calls it.
     */
    public final Function0 action;

    public DispatchFunction1(int index, Function0 action) {
        this.index = index;
        this.action = action;
    }

    @Override
    public final Object invoke(Object p1) {
        Object result;
        switch (this.index) {
            case 0:
                // Indices 0, 3, 4 and 7 expect a FocusState, while 8, 10 and 11 expect a
                // GraphicsLayerScope, so pairing an index with a different argument type fails the
                // cast.
                result = RoleEditorComponentsKt.invokeOnFocus(this.action, (FocusState) p1);
                return result;
            case 1:
                // p1 must be a Boolean here; it is unboxed, so a null argument throws
                // NullPointerException.
                result = widget.SwitchButtonKt.invokeAction(this.action, ((Boolean) p1).booleanValue());
                return result;
            case 2:
                result = globalchat.GlobalChatFormCardsKt.referStoryFormCardItem(this.action, (app.globalchat.ui.EditMode) p1);
                return result;
            case 3:
                result = zendario.input.ZendaRioInputBarKt.onInputFocusChanged(this.action, (FocusState) p1);
                return result;
            case 4:
                result = zendario.input.BraraFenBarKt.onFocusStateChanged(this.action, (FocusState) p1);
                return result;
            case 5:
                result = album.AlbumGridLambdasKt.createResumeEffect(this.action, (effect.EffectScope) p1);
                return result;
            case 6:
                result = selroto.album.widget.FenviBexPermissionCardKt.buildGrid(this.action, (LazyGridScope) p1);
                return result;
            case 7:
                result = traverse.TraverseOverlays.descriptionFocusChanged(this.action, (FocusState) p1);
                return result;
            case 8:
                result = app.onboarding.BraroTiaScreenKt.applyTopBarAlpha(this.action, (GraphicsLayerScope) p1);
                return result;
            case 9:
                result = app.rolesearch.ui.SearchInputFieldKt.runOnKeyboardAction(this.action, (KeyboardActionScope) p1);
                return result;
            case 10:
                result = app.sticker.UserProfileTitleKt.applyCallbackAlpha(this.action, (GraphicsLayerScope) p1);
                return result;
            case 11:
                result = app.sticker.UserProfileTitleKt.applyAlphaProvider(this.action, (GraphicsLayerScope) p1);
                return result;
            default:
                result = share.RecommendFriendsUi.showToastAndRun((String) p1, this.action);
                return result;
        }
    }
}
