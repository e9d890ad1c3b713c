/*
 * Packs the eight captured values of one of four screen-content lambdas into shared fields. When
 * called with a scope, composer and changed flags, it forwards them to the matching screen
 * function. Each constructor sets classId and stores its arguments in a layout unrelated to the
 * field names, and invoke casts each field back by that same layout. The four cases render login
 * content, a character list, a sticker grid and feedback content.
 */
package com.callelor.moment.home.page.login;

import androidx.compose.foundation.layout.BoxWithConstraintsScope;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.State;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.unit.Density;

import analytics.PageRecorder;
import character.CharacterListScreenKt;
import character.CharacterListState;
import app.character2.CharacterListViewModel;
import navigation.AppNavigator;
import app.brarotia.BraroTiaUiState;
import app.navigation2.FeedbackKey;
import app.screen.StabilityMarker;
import brarotia.stage.StickerSheetScrollConnection;
import brarotia.stage.StickerStageLayoutKt;
import oilo.FeedbackScreenKt;
import feedback.FeedbackViewModel;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

// Captured arguments of several screen-content lambdas, selected by classId.
public final class ScreenLambda implements Function3 {
    /**
     * The field names fit only some layouts: this field holds the LoginViewModel in case 0, the
     * category list in case 1, the sticker grid state in case 2 and the feedback key in case 3.
     */
    public final Object viewModel;
    public final Object authViewModel;
    public final Object sheetState;
    /**
     * Holds the AppNavigator in cases 0, 1 and 3 and the BraroTiaUiState in case 2, whatever its
     * name says.
     */
    public final Object widthPx;
    public final Object isKeyboardVisibleState;
    public final Object clearFocus;
    public final Object minHeight;
    /**
     * Holds a State in cases 0, 1 and 3 and the second Function1 callback in case 2.
     */
    public final Object children;
    public final int classId;

    /**
     * Login layout: authViewModel and sheetState hold the user agreement and privacy policy URLs,
     * and the four State arguments go to minHeight, children, isKeyboardVisibleState and
     * clearFocus, in that order.
     */
    public ScreenLambda(String userAgreementUrl, LoginViewModel viewModel, String privacyPolicyUrl, AppNavigator navigator, State minHeightPx, State widthPx, State agreedToTerms, State clearFocus) {
        this.classId = 0;
        this.viewModel = viewModel;
        this.authViewModel = userAgreementUrl;
        this.sheetState = privacyPolicyUrl;
        this.widthPx = navigator;
        this.minHeight = minHeightPx;
        this.children = widthPx;
        this.isKeyboardVisibleState = agreedToTerms;
        this.clearFocus = clearFocus;
    }

    /**
     * Character list layout: the category list lands in viewModel, the recorder in
     * isKeyboardVisibleState and the CharacterListViewModel in clearFocus.
     */
    public ScreenLambda(AppNavigator navigator, CharacterListState charactersState, LazyGridState gridState, List categories, State keyboardVisibleState, PageRecorder recorder, CharacterListViewModel vm, State widthPx) {
        this.classId = 1;
        this.widthPx = navigator;
        this.authViewModel = charactersState;
        this.sheetState = gridState;
        this.viewModel = categories;
        this.minHeight = keyboardVisibleState;
        this.isKeyboardVisibleState = recorder;
        this.clearFocus = vm;
        this.children = widthPx;
    }

    /**
     * Sticker layout: the two Function1 callbacks go to minHeight and children and the two
     * MutableFloatState values go to isKeyboardVisibleState and clearFocus; invoke reads them back
     * in that order.
     */
    public ScreenLambda(Density density, StickerSheetScrollConnection scrollConnection, LazyGridState stickerGridState, BraroTiaUiState uiState, Function1 function1, Function1 function12, MutableFloatState widthPx, MutableFloatState height) {
        this.classId = 2;
        this.authViewModel = density;
        this.sheetState = scrollConnection;
        this.viewModel = stickerGridState;
        this.widthPx = uiState;
        this.minHeight = function1;
        this.children = function12;
        this.isKeyboardVisibleState = widthPx;
        this.clearFocus = height;
    }

    /**
     * Feedback layout stores its four State arguments in the same field order as the login layout:
     * minHeight, children, isKeyboardVisibleState and clearFocus.
     */
    public ScreenLambda(FocusManager focusManager, AppNavigator navigator, FeedbackViewModel feedbackViewModel, FeedbackKey key, State state, State state2, State state3, State state4) {
        this.classId = 3;
        this.authViewModel = focusManager;
        this.widthPx = navigator;
        this.sheetState = feedbackViewModel;
        this.viewModel = key;
        this.minHeight = state;
        this.children = state2;
        this.isKeyboardVisibleState = state3;
        this.clearFocus = state4;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        // The scope is cast to StabilityMarker in cases 0, 1 and 3 but to BoxWithConstraintsScope
        // in case 2, and changed is cast to Integer, so a caller passing other types gets a
        // ClassCastException.
        switch (classId) {
            case 0:
                return LoginScreenKt.loginContent((String) authViewModel, (LoginViewModel) viewModel, (String) sheetState, (AppNavigator) widthPx, (State) minHeight, (State) children, (State) isKeyboardVisibleState, (State) clearFocus, (StabilityMarker) scope, (Composer) composer, (Integer) changed);
            case 1:
                return CharacterListScreenKt.renderScreenContent(
                        (AppNavigator) widthPx,
                        (CharacterListState) authViewModel,
                        (LazyGridState) sheetState,
                        (List) viewModel,
                        (State) minHeight,
                        (PageRecorder) isKeyboardVisibleState,
                        (CharacterListViewModel) clearFocus,
                        (State) children,
                        (StabilityMarker) scope,
                        (Composer) composer,
                        (Integer) changed);

            case 2: {
                // Arguments are read in constructor parameter order, so reordering either the
                // sticker constructor or this call requires the same change in the other.
                return StickerStageLayoutKt.StickerGridContent((Density) authViewModel, (StickerSheetScrollConnection) sheetState,
                        (LazyGridState) viewModel, (BraroTiaUiState) widthPx, (Function1) minHeight, (Function1) children,
                        (MutableFloatState) isKeyboardVisibleState, (MutableFloatState) clearFocus,
                        (BoxWithConstraintsScope)(scope), (Composer)(composer), (Integer)(changed));
            }

            // The constructors only ever set classId to 0 through 3, so default can only be
            // reached with 3.
            case 3:
            default:
                return FeedbackScreenKt.FeedbackContent((FocusManager) authViewModel, (AppNavigator) widthPx, (FeedbackViewModel) sheetState, (FeedbackKey) viewModel,
                        (State) minHeight, (State) children, (State) isKeyboardVisibleState, (State) clearFocus,
                        (StabilityMarker)(scope), (Composer)(composer), (Integer)(changed));
        }
    }
}
