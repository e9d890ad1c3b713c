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

    /**
     * The fourth argument becomes payload and onItemClick becomes target. Their types must match
     * what the chosen variant casts them to.
     */
    public ItemCallbackLambda(int index, Function2 onItemClick, int variant, Object notificationOffset) {
        this.index = index;
        this.target = onItemClick;
        this.variant = variant;
        this.payload = notificationOffset;
    }

    /**
     * Always variant 1, which passes the raw index and the RoleItem.
     */
    public ItemCallbackLambda(Function2 builder, int itemIndex, RoleItem item) {
        this.index = itemIndex;
        this.target = builder;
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
        // Cases 0 and 2 report a 1-based index, cases 1 and 3 the raw one.
        switch (this.variant) {
            case 0:
                Function2 onItemClick2 = (Function2) this.target;
                int index2 = this.index;

                RoleSummary roleSummary = (RoleSummary) this.payload;
                CharacterItem character = RoleMapperKt.toCharacterItem(roleSummary);

                // A summary that maps to no character drops the click silently.
                if (character != null) {
                    onItemClick2.invoke(character, Integer.valueOf(index2 + 1));
                }
                return Unit.INSTANCE;

            case 1:
                ((Function2) this.target).invoke(Integer.valueOf(this.index), (RoleItem) this.payload);
                return Unit.INSTANCE;
            case 2:
                Function2 background = (Function2) this.target;
                int br2 = this.index;

                RemixTemplateItem template7 = (RemixTemplateItem) this.payload;

                background.invoke(template7.getTemplateId(), Integer.valueOf(br2 + 1));
                return Unit.INSTANCE;
            case 3:
                Function2 onItemClick = (Function2) this.target;
                int tLayer2 = this.index;
                CharacterItem target$iv = (CharacterItem) this.payload;

                onItemClick.invoke(target$iv, Integer.valueOf(tLayer2));
                return Unit.INSTANCE;
            case 4:
            default:
                ((Function1) this.payload).invoke(Integer.valueOf(((List) this.target).size() + this.index));

                return Unit.INSTANCE;
        }
    }
}
