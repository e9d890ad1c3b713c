/*
 * Routes a one-argument callback to one of thirty static functions, chosen by an integer mode
 * fixed at construction. The instance holds no state but the mode. Invoke casts its argument to
 * the type the selected target takes and returns whatever that target returns. A single class can
 * therefore stand in for many small, unrelated callbacks across the app.
 */
package compose.widget;

import android.view.View;

import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.compose.ui.text.TextLayoutResult;

import zendario.audio.AudioSettingOverlayKt;

import app.deeplink.DensityUtils;
import app.di.AppModuleKt;
import app.dubbing.widget.PagerTabIndicators;
import app.dubbing3.VoiceTrialViewModel;
import app.music.MusicListKt;

import bytes.ByteMapper;

import laro.CollectionUtils;

import com.callelor.moment.common.bean.audio.MusicInfo;
import com.callelor.moment.common.bean.dubbing.VoiceTabInfo;
import com.callelor.moment.common.utils.permission.PermissionHelper;

import kotlin.Pair;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.time.InstantKt;

import kotlinx.coroutines.flow.cy_2;

import modules.ModuleDefinition;

import rive.ui.SafeRiveUtilsKt;

public final class CallbackDispatcher implements Function1 {
    // Selects which callback body this instance forwards to
    public final int mode;
    /**
     * Each mode needs its own instance. Since no other field exists, one instance per mode carries
     * everything invoke uses.
     */
    public CallbackDispatcher(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object value) {
        // Modes 0 to 28 return from their case. Mode 29 and any value outside 0 to 29 break out
        // and fall to the placement handler at the end, so an unknown mode is treated as a
        // placement callback rather than rejected.
        switch (this.mode) {
            default:
                break;
            case 0:
                // Every cast happens here at the call site, so an argument whose type does not
                // match the selected mode throws ClassCastException instead of reaching the
                // target.
                return SafeBasicTextFieldKt.ignoreLayoutResult((TextLayoutResult)value);
            case 1:
                return SafeBasicTextFieldKt.observeLayoutResult((TextLayoutResult)value);
            case 2:
                // Modes 2 to 7 all take a Character and differ only in which InstantKt function
                // receives it.
                return InstantKt.aalz((Character)value);
            case 3:
                return InstantKt.ab((Character)value);
            case 4:
                return InstantKt.aaod((Character)value);
            case 5:
                return InstantKt.a((Character)value);
            case 6:
                return InstantKt.acuf((Character)value);
            case 7:
                return InstantKt.aay((Character)value);
            case 8:
                // Modes 8 and 9 both expect a coroutine context element but send it to different
                // receivers.
                return kotlinx.coroutines.bb_2.a_2.a((CoroutineContext.Element)value);
            case 9:
                return kotlinx.coroutines.bycz_2.a_2.a((CoroutineContext.Element)value);
            case 10:
                // Mode 10 is the only branch that forwards the argument without casting it.
                return kotlinx.coroutines.flow.btxa_2.aalz(value);
            case 11:
                return cy_2.a((Throwable)value);
            case 12:
                return ByteMapper.map((Byte)value);
            case 13:
                return DensityUtils.convert((Integer)value);
            case 14:
                return PermissionHelper.ignoreResult((Boolean)value);
            case 15:
                return SafeRiveUtilsKt.releaseView((View)value);
            case 16:
                return CollectionUtils.mapPair((Pair)value);
            case 17:
                return AppModuleKt.registerAppModule((ModuleDefinition)value);
            case 18:
                // Modes 18 to 22 and 24 each send an Integer to a different AudioSettingOverlayKt
                // handler. Modes 23, 25 and 26 pass a semantics receiver to that same file's
                // semantics builders.
                return AudioSettingOverlayKt.onIntegerSelected((Integer)value);
            case 19:
                return AudioSettingOverlayKt.onIntegerChanged((Integer)value);
            case 20:
                return AudioSettingOverlayKt.onIntegerConfirmed((Integer)value);
            case 21:
                return AudioSettingOverlayKt.onIntegerPicked((Integer)value);
            case 22:
                return AudioSettingOverlayKt.onIntegerUpdated((Integer)value);
            case 23:
                return AudioSettingOverlayKt.applyOverlaySemantics((SemanticsPropertyReceiver)value);
            case 24:
                return AudioSettingOverlayKt.onIntegerApplied((Integer)value);
            case 25:
                return AudioSettingOverlayKt.applyItemSemantics((SemanticsPropertyReceiver)value);
            case 26:
                return AudioSettingOverlayKt.applyHeaderSemantics((SemanticsPropertyReceiver)value);
            case 27:
                return MusicListKt.musicItemKey((MusicInfo)value);
            case 28:
                return VoiceTrialViewModel.isMyTab((VoiceTabInfo)value);
            case 29:
                break;
        }
        // On the default path the argument is cast to Placeable.PlacementScope, so an unknown mode
        // given any other type throws ClassCastException.
        return PagerTabIndicators.noopPlacement((Placeable.PlacementScope)value);
    }
}
