/*
 * Function1 lambda tied to a view model. With kind 0 it casts the argument to CharacterItem and
 * calls CharacterListScreen.startCharacterChat. With any other kind it casts the argument to
 * DisposableEffectScope and calls createClearSelectionEffect.
 */
package app.character2;

import androidx.compose.runtime.DisposableEffectScope;

import com.callelor.moment.common.bean.character.CharacterItem;

import kotlin.jvm.functions.Function1;

public final class CharacterListAction implements Function1 {
    public final int kind;
    public final CharacterListViewModel owner;

    public CharacterListAction(CharacterListViewModel owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    // kind selects which screen callback this lambda forwards to
    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                return CharacterListScreen.startCharacterChat(this.owner, (CharacterItem) value);
            // kind is never range-checked, so every value other than 0 runs this branch.
            default:
                return CharacterListScreen.createClearSelectionEffect(this.owner, (DisposableEffectScope) value);
        }
    }
}
