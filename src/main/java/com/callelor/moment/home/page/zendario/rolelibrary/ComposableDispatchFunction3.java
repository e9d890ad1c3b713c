/*
 * One Function3 class backs seven composable lambdas. index picks the target, and the five Object
 * fields carry the values that target captured. invoke receives a receiver object, a Composer and
 * an Integer as p1 to p3 and appends them after the captured values. Each case casts the fields to
 * the types its target expects, so storing values of the wrong type for an index fails with
 * ClassCastException only when invoke runs. The three constructors order the tertiary and
 * auxiliary arguments differently.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.foundation.ScrollState;
import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.layout.BoxWithConstraintsScope;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.snapshots.SnapshotStateMap;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.text.TextMeasurer;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.unit.Density;

import com.callelor.moment.common.bean.dubbing.DubbingCharacter;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import zendario.audio.AudioSettingOverlayKt;

public final class ComposableDispatchFunction3 implements Function3 {

    // Selects which composable this shared lambda class forwards to.
    public final int index;

    /**
     * The captured values have no fixed type, and their meaning depends on index. For example,
     * primary is a FocusRequester for index 0 but a DubbingCharacter for index 1.
     */
    public final Object primary;

    public final Object secondary;

    public final Object tertiary;

    public final Object auxiliary;

    public final Object extra;

    /**
     * Arguments map to fields in the order primary, secondary, tertiary, auxiliary, extra, with
     * index first.
     */
    public ComposableDispatchFunction3(int index, Object primary, Object secondary, Object tertiary, Object auxiliary, Object extra, boolean flag) {
        this.index = index;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.auxiliary = auxiliary;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // Indices 0 to 5 have their own case; any other value, including negatives, falls to the
        // default and calls editFieldContent.
        switch (this.index) {
            case 0:
                // auxiliary is passed before tertiary here, so RoleNameField receives the State
                // third and the second Function0 fourth.
                return RoleEditorComponentsKt.RoleNameField((FocusRequester) this.primary, (Function0) this.secondary, (State) this.auxiliary, (Function0) this.tertiary, (RoleEditorViewModel) this.extra, (LazyItemScope) p1, (Composer) p2, (Integer) p3);
            case 1:
                return AudioSettingOverlayKt.renderDubbingCharacterItem((DubbingCharacter) this.primary, (zendario.audio.AudioSettingsViewModel) this.secondary, (State) this.auxiliary, (MutableState) this.tertiary, (State) this.extra, (AnimatedVisibilityScope) p1, (Composer) p2, (Integer) p3);
            case 2:
                // The arguments go out as primary, auxiliary, secondary, tertiary, extra, which is
                // the parameter order of the third constructor.
                return AudioSettingOverlayKt.renderAudioSettingsPanel((zendario.audio.AudioSettingsViewModel) this.primary, (State) this.auxiliary, (MutableState) this.secondary, (State) this.tertiary, (app.voice.playback.DubbingViewModel) this.extra, (AnimatedVisibilityScope) p1, (Composer) p2, (Integer) p3);
            case 3:
                return selroto.album.widget.OnThisDayEnableOverlayKt.renderOnThisDayOverlay((String) this.primary, (Function0) this.secondary, (selroto.album.widget.SettingsViewModel) this.auxiliary, (Function0) this.tertiary, (List) this.extra, (BoxScope) p1, (Composer) p2, (Integer) p3);
            case 4:
                return brarotia.stage.ConfirmStageLayoutKt.renderIdentityNameLayout((Density) this.primary, (String) this.secondary, (TextMeasurer) this.tertiary, (TextStyle) this.auxiliary, (TextStyle) this.extra, (BoxWithConstraintsScope) p1, (Composer) p2, (Integer) p3);
            case 5:
                return brarotia.stage.StickerStageLayoutKt.stickerBoardBody((List) this.primary, (Set) this.secondary, (SnapshotStateMap) this.tertiary, (SnapshotStateMap) this.auxiliary, (MutableIntState) this.extra, (BoxWithConstraintsScope) p1, (Composer) p2, (Integer) p3);
            default:
                // In this case p1 is a Function2 rather than a scope, and primary holds the
                // ColumnScope captured when the lambda was made.
                return brarotia.stage.TextInputStageLayoutKt.editFieldContent((ColumnScope) this.primary, (ScrollState) this.secondary, (MutableIntState) this.tertiary, (app.brarotia.BraroTiaUiState) this.auxiliary, (MutableState) this.extra, (Function2) p1, (Composer) p2, (Integer) p3);
        }
    }

    /**
     * Unlike the first constructor, auxiliary comes before tertiary here and index comes last, so
     * arguments must be passed in this exact order.
     */
    public ComposableDispatchFunction3(Object primary, Object secondary, Object auxiliary, Object tertiary, Object extra, int index) {
        this.index = index;
        this.primary = primary;
        this.secondary = secondary;
        this.auxiliary = auxiliary;
        this.tertiary = tertiary;
        this.extra = extra;
    }

    /**
     * Fixes index to 2, the renderAudioSettingsPanel case, and takes its arguments in the order
     * that case passes them on.
     */
    public ComposableDispatchFunction3(zendario.audio.AudioSettingsViewModel primary, State auxiliary, MutableState secondary, State tertiary, app.voice.playback.DubbingViewModel extra) {
        this.index = 2;
        this.primary = primary;
        this.auxiliary = auxiliary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.extra = extra;
    }
}
