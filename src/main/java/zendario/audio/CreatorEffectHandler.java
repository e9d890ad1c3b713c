/*
 * Routes one-argument callbacks over a captured AudioSettingsViewModel: selectors 0 and 2 handle a
 * DisposableEffectScope, 1 and 3 handle a selected voice item or dubbing character, and any other
 * selector toggles dubbing with a Boolean. The argument is cast to the type its branch expects
 * before the call.
 */
package zendario.audio;

import androidx.compose.runtime.DisposableEffectScope;

import com.callelor.moment.common.bean.dubbing.DubbingCharacter;
import com.callelor.moment.common.bean.dubbing.VoiceItem;

import kotlin.jvm.functions.Function1;

public final class CreatorEffectHandler implements Function1 {
    public final int selector;

    public final AudioSettingsViewModel creatorState;

    public CreatorEffectHandler(AudioSettingsViewModel creatorState, int selector) {
        this.selector = selector;
        this.creatorState = creatorState;
    }

    @Override
    public final Object invoke(Object obj) {
        // A wrong argument type for the chosen branch throws ClassCastException.
        switch ( this.selector ) {
            case 0:
                return AudioSettingOverlayKt.AudioSettingOverlay$lambda$13(creatorState, (DisposableEffectScope) obj);
            case 1:
                return AudioSettingOverlayKt.onVoiceItemSelected(creatorState, (VoiceItem) obj);
            case 2:
                return AudioSettingOverlayKt.AudioSettingOverlay$lambda$14(creatorState, (DisposableEffectScope) obj);
            case 3:
                return AudioSettingOverlayKt.onDubbingCharacterSelected(creatorState, (DubbingCharacter) obj);
            default:
                // Unboxing means a null argument throws NullPointerException rather than counting
                // as false.
                return AudioSettingsViewModel.onDubbingCharacterToggled(creatorState, ( (Boolean) obj ).booleanValue());
        }
    }
}
