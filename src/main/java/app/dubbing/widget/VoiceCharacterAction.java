/*
 * Packs the arguments of one of two click handlers into a single Function0: the first constructor
 * sets kind 0 for a voice-delete click, the second sets kind 1 for a character save click. Both
 * constructors write into the same fields, so the Object fields hold different types per kind, and
 * invoke casts them back to the types the matching constructor stored.
 */
package app.dubbing.widget;

import androidx.compose.runtime.MutableState;

import com.callelor.moment.common.bean.dubbing.VoiceItem;
import com.callelor.moment.common.bean.wss.globalchat.CharacterFullInfo;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.zendario.form.CharacterCard;
import app.gartafen.GartaFenViewModel;
import app.globalchat.ui.OCCharacterCardKt;

// Shared callback class; kind selects which body runs and how the Object fields are read.
public final class VoiceCharacterAction implements Function0 {
    public final int kind;
    public final String name;
    /**
     * Holds a Map for kind 0 and a GartaFenViewModel for kind 1.
     */
    public final Object characters;
    /**
     * Holds a VoiceItem for kind 0 and a CharacterCard for kind 1.
     */
    public final Object voiceItem;
    public final boolean isEnabled;
    public final boolean isSelected;
    public final Object characterInfo;
    /**
     * Holds a MutableState for kind 0 and a Function1 for kind 1; characterInfo likewise holds a
     * MutableState or a CharacterFullInfo.
     */
    public final Object onSelect;

    public VoiceCharacterAction(String str, Map map, VoiceItem voiceItem, boolean enabled, boolean selected, MutableState mutableState, MutableState mutableState2) {
        this.kind = 0;

        this.name = str;
        this.characters = map;
        this.voiceItem = voiceItem;
        this.isEnabled = enabled;
        this.isSelected = selected;
        this.characterInfo = mutableState;
        this.onSelect = mutableState2;

    }

    /**
     * Argument order differs from the first constructor: flags come first and the String last,
     * matching the parameter order of handleSaveClick.
     */
    public VoiceCharacterAction(boolean enabled, boolean selected, GartaFenViewModel viewModel, CharacterCard character, CharacterFullInfo characterFullInfo, Function1 function1, String str) {
        this.kind = 1;

        this.isEnabled = enabled;
        this.isSelected = selected;
        this.characters = viewModel;
        this.voiceItem = character;
        this.characterInfo = characterFullInfo;
        this.onSelect = function1;
        this.name = str;

    }


    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {

        switch (this.kind) {
            case 0:
                return VoiceMenuActions.onDeleteVoiceClick(
                        this.name,
                        (Map)this.characters,
                        (VoiceItem)this.voiceItem,
                        this.isEnabled,
                        this.isSelected,
                        (MutableState)this.characterInfo,
                        (MutableState)this.onSelect
                );
            // The constructors only set kind 0 or 1, so this branch runs exactly for instances
            // built by the second constructor.
            default:

                return OCCharacterCardKt.handleSaveClick(
                        this.isEnabled,
                        this.isSelected,
                        (GartaFenViewModel)this.characters,
                        (CharacterCard) this.voiceItem,
                        (CharacterFullInfo)this.characterInfo,
                        (Function1)this.onSelect,
                        this.name
                );
        }
    }
}
