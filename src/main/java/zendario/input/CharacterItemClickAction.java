/*
 * A no-argument callback that hands a stored CharacterItem to a one-argument click handler and
 * returns Kotlin's Unit, so it can be passed wherever a Function0 is expected.
 */
package zendario.input;

import com.callelor.moment.common.bean.character.CharacterItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CharacterItemClickAction implements Function0 {
    public final CharacterItem item;
    public final Function1 onClick;
    // Chooses which of the merged lambda bodies runs.
    public final int variant;

    public CharacterItemClickAction(Function1 onClick, CharacterItem item, int variant) {
        this.variant = variant;
        this.onClick = onClick;
        this.item = item;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Every variant value, including ones outside 0 to 2, takes the same path: onClick
        // receives item and Unit.INSTANCE is returned, so variant changes nothing observable here.
        switch (this.variant) {
            case 0:
                this.onClick.invoke(this.item);
                return Unit.INSTANCE;
            case 1:
                this.onClick.invoke(this.item);
                return Unit.INSTANCE;
            case 2:
                this.onClick.invoke(this.item);
                return Unit.INSTANCE;
            default:
                this.onClick.invoke(this.item);
                return Unit.INSTANCE;
        }
    }
}
