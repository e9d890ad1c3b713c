package app.globalchat.ui;

import com.callelor.moment.common.bean.zendario.QuateVikItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.zendario.form.GlobalChatQuateVikFormModel;

/**
 * One-argument callback that binds an action and a form model. The incoming value is cast to
 * QuateVikItem, so any other type throws a ClassCastException.
 */
public final class QuateVikCallback implements Function1 {
    public final /* synthetic */ int kind;
    public final Function2 action;
    public final GlobalChatQuateVikFormModel context;

    public QuateVikCallback( Function2 action, GlobalChatQuateVikFormModel context, int kind ) {
        this.kind = kind;
        this.action = action;
        this.context = context;
    }

    @Override
    public final Object invoke( Object value ) {
        // Kind 0 builds the card item. Every other kind reports the item as selected.
        switch ( this.kind ) {
            case 0:
                return GlobalChatFormCards.quateVikFormCardItem( this.action, this.context, (QuateVikItem)value );

            default:
                return GlobalChatFormCards.quateVikFormItemSelected( this.action, this.context, (QuateVikItem)value );
        }
    }
}
