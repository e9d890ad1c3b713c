/*
 * Holds the inputs for one of three one-argument calls and supplies the last argument when
 * invoked. Kind 0 passes a String argument, with the captured view model, navigator and states, to
 * applyConversationCardEdit. Kind 1 treats the argument as a LazyGridScope and builds sticker
 * items through StickerStageLayoutKt, and kind 2 treats it as a WxShareHelper and sends a message
 * through WxShareSender. Each constructor fixes the kind and fills the shared slots in its own
 * order, and invoke reads them back with matching casts.
 */
package app.globalchat;

import android.graphics.Bitmap;

import androidx.compose.foundation.lazy.grid.LazyGridScope;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import java.util.List;

import kotlin.jvm.functions.Function1;

import zendario.uplift.QuateVikSharedViewModel;
import app.brarotia.BraroTiaUiState;
import app.navigation2.AppNavigator;
import brarotia.stage.StickerStageLayoutKt;
import sharing.WxShareSender;
import pycl.WxShareHelper;

/**
 * One-argument callback whose captured values depend on the constructor used; kind selects the handler.
 */
public final class GridContentLambda implements Function1 {
    /**
     * Slots shared by all constructors; their types depend on kind, and reading a slot with
     * another kind's cast throws ClassCastException.
     */
    public final Object first;
    /**
     * The only primitive slot: the round index for kind 0, the layout mode for kind 1 and the
     * context integer for kind 2.
     */
    public final int index;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    /**
     * Fixed by the constructor used, to 0, 1 or 2; there is no generic constructor here.
     */
    public final int kind;

    /**
     * Kind 0: the slots follow parameter order except roundIndex, which is stored in index rather
     * than in an Object slot.
     */
    public GridContentLambda(GlobalZenroBexViewModel2 viewModel, AppNavigator navigator, State pageState, int roundIndex, QuateVikSharedViewModel quateVikVM, MutableState contextState, MutableState matchState) {
        this.kind = 0;
        this.first = viewModel;
        this.second = navigator;
        this.third = pageState;
        this.index = roundIndex;
        this.fourth = quateVikVM;
        this.fifth = contextState;
        this.sixth = matchState;
    }

    /**
     * Kind 1: layoutMode goes to index, and the two Function1 callbacks land in third and fourth.
     */
    public GridContentLambda(BraroTiaUiState uiState, int layoutMode, List characters, Function1 onSelectChar, Function1 onRemoveChar, MutableFloatState progressState, MutableFloatState alphaState) {
        this.kind = 1;
        this.first = uiState;
        this.index = layoutMode;
        this.second = characters;
        this.third = onSelectChar;
        this.fourth = onRemoveChar;
        this.fifth = progressState;
        this.sixth = alphaState;
    }

    /**
     * Kind 2: the int context parameter is kept in index and the Bitmap in sixth, after the five
     * strings.
     */
    public GridContentLambda(String title, String content, String author, String avatar, String platformId, Bitmap image, int context) {
        this.kind = 2;
        this.first = title;
        this.second = content;
        this.third = author;
        this.fourth = avatar;
        this.fifth = platformId;
        this.sixth = image;
        this.index = context;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
                GlobalZenroBexViewModel2 viewModel = (GlobalZenroBexViewModel2) this.first;
                AppNavigator navController = (AppNavigator) this.second;
                State pageState = (State) this.third;
                QuateVikSharedViewModel quateVikVM = (QuateVikSharedViewModel) this.fourth;
                MutableState contextState = (MutableState) this.fifth;
                MutableState matchState = (MutableState) this.sixth;
                String config = (String) p1;
                return GlobalZenroBexScreenKt.applyConversationCardEdit(viewModel, navController, pageState, this.index, quateVikVM, contextState, matchState, config);
            case 1:
                BraroTiaUiState uiState = (BraroTiaUiState) this.first;
                // This is the layoutMode value the second constructor stored.
                int slots = this.index;
                List characters = (List) this.second;
                Function1 onSelectChar = (Function1) this.third;
                Function1 onRemoveChar = (Function1) this.fourth;
                MutableFloatState progressState = (MutableFloatState) this.fifth;
                MutableFloatState alphaState = (MutableFloatState) this.sixth;
                // The invocation argument is forwarded last in every branch; for kind 1 it must be
                // a LazyGridScope or the cast fails.
                LazyGridScope gridScope = (LazyGridScope) p1;
                return StickerStageLayoutKt.buildStickerItems(uiState, slots, characters, onSelectChar, onRemoveChar, progressState, alphaState, gridScope);
            default:
                String cardTitle = (String) this.first;
                String cardDesc = (String) this.second;
                String cardUrl = (String) this.third;
                String cardImg = (String) this.fourth;
                String cardType = (String) this.fifth;
                Bitmap thumbnail = (Bitmap) this.sixth;
                // The context integer from the constructor is forwarded as contextType, just
                // before the share helper taken from the argument.
                int contextType = this.index;
                WxShareHelper shareHelper = (WxShareHelper) p1;
                return WxShareSender.sendWxMessage(cardTitle, cardDesc, cardUrl, cardImg, cardType, thumbnail, contextType, shareHelper);
        }
    }
}
