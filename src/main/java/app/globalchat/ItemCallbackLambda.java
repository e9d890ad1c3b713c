/*
 * A zero-argument click callback that stores an index, a target and a payload and, when invoked,
 * forwards them to a Function2 or Function1 in one of five shapes chosen by variant. The variant
 * fixes the runtime types expected of target and payload, so a mismatched pair only fails, with
 * ClassCastException, when invoke runs.
 */
package app.globalchat;

import com.callelor.moment.common.bean.character.CharacterItem;
import com.callelor.moment.home.page.zendario.data.RoleItem;
import com.callelor.moment.home.page.zendario.rolelibrary.RoleMapperKt;
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSummary;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import remix2.RemixTemplateItem;

/**
 * Item click callback; the variant selects how target, payload and index are combined.
 */
public final class ItemCallbackLambda implements Function0 {
    public final int index;
    public final Object target;
    public final Object payload;
    public final int variant;

    public ItemCallbackLambda(int index, Function2 onItemClick, int variant, Object payload) {
        this.index = index;
        this.target = onItemClick;
        this.variant = variant;
        this.payload = payload;
    }

    /**
     * Always builds variant 1, which passes the index unchanged followed by the RoleItem.
     */
    public ItemCallbackLambda(Function2 onPick, int itemIndex, RoleItem item) {
        this.index = itemIndex;
        this.target = onPick;
        this.payload = item;
        this.variant = 1;
    }

    public ItemCallbackLambda(Object payload, Object target, int index, int variant) {
        this.index = index;
        this.target = target;
        this.payload = payload;
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                Function2 onSummaryClick = (Function2) this.target;
                int summaryIndex = this.index;

                RoleSummary roleSummary = (RoleSummary) this.payload;
                CharacterItem character = RoleMapperKt.toCharacterItem(roleSummary);

                // toCharacterItem may give null, and then the click is dropped; otherwise the
                // index is shifted to 1-based, so index 0 is reported as 1.
                if (character != null) {
                    onSummaryClick.invoke(character, Integer.valueOf(summaryIndex + 1));
                }
                return Unit.INSTANCE;

            case 1:
                ((Function2) this.target).invoke(Integer.valueOf(this.index), (RoleItem) this.payload);
                return Unit.INSTANCE;
            case 2:
                Function2 onTemplateClick = (Function2) this.target;
                int templateIndex = this.index;

                RemixTemplateItem template = (RemixTemplateItem) this.payload;

                // Only the template id is forwarded, with a 1-based position: index 2 is sent as
                // 3.
                onTemplateClick.invoke(template.getTemplateId(), Integer.valueOf(templateIndex + 1));
                return Unit.INSTANCE;
            case 3:
                Function2 onCharacterClick = (Function2) this.target;
                int characterIndex = this.index;
                CharacterItem characterItem = (CharacterItem) this.payload;

                // Unlike variants 0 and 2, the index is passed through unshifted.
                onCharacterClick.invoke(characterItem, Integer.valueOf(characterIndex));
                return Unit.INSTANCE;
            // Here target is a List and payload a Function1, which receives list size plus index:
            // 10 items with index 2 give 12. Any unknown variant also ends here.
            case 4:
            default:
                ((Function1) this.payload).invoke(Integer.valueOf(((List) this.target).size() + this.index));

                return Unit.INSTANCE;
        }
    }
}
