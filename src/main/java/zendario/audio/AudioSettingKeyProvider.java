/*
 * Builds pager page keys from a page index: selector 0 keys pages of the audio setting screen and
 * any other selector keys voice tabs, both read from the captured Compose State. Each branch looks
 * up the item at the index, uses its name or value when present and otherwise the index itself,
 * and passes that key with a fixed prefix to agrp.
 */
package zendario.audio;

import androidx.compose.runtime.State;

import com.callelor.moment.common.bean.dubbing.VoiceTabInfo;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import app.dubbing3.VoiceContentKt;

public final class AudioSettingKeyProvider implements Function1 {
    public final int selector;

    public final State state;

    public AudioSettingKeyProvider(State state, int selector) {
        this.selector = selector;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0: {
                // The index arrives boxed as a Number; a non-Number argument throws
                // ClassCastException.
                int intValue = ((Number) obj).intValue();
                // getOrNull returns null for an index outside pages instead of throwing.
                AudioKind orNull = (AudioKind) CollectionsKt.getOrNull(AudioSettingScreen.AudioSettingContent$lambda$2(state).pages, intValue);
                Object key;
                // With pages [DUBBING, MUSIC], index 1 gives key "MUSIC" while index 5 falls back
                // to the Integer 5.
                if (orNull == null || (key = orNull.name()) == null) {
                    key = intValue;
                }
                return androidx.camera.camera2.pipe.aeg_2.agrp(key, "audio_setting_page_" );
            }
            default: {
                int intValue2 = ((Number) obj).intValue();
                VoiceTabInfo orNull2 = (VoiceTabInfo) CollectionsKt.getOrNull(VoiceContentKt.VoiceContent$lambda$0(state).tabs, intValue2);
                Object key2;
                // A tab with a null value, or an index past the end of tabs, falls back to the
                // integer index, so a key is still produced.
                if (orNull2 == null || (key2 = orNull2.getValue()) == null) {
                    key2 = intValue2;
                }
                return androidx.camera.camera2.pipe.aeg_2.agrp(key2, "voice_page_" );
            }
        }
    }
}
