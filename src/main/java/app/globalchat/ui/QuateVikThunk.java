/*
 * Binds a Function1 and a QuateVikItem into a no-argument callback. Invoke hands both to the
 * form-card grid row helper for kind 0, or to the grid panel's item-click helper for any other
 * kind.
 */
package app.globalchat.ui;

import com.callelor.moment.common.bean.zendario.QuateVikItem;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import quatevik.widget.QuateVikGridPanelKt;

public final class QuateVikThunk implements Function0 {
    public final /* synthetic */ int kind;
    public final Function1 mapper;
    public final QuateVikItem item;

    public QuateVikThunk( Function1 mapper, QuateVikItem item, int kind ) {
        this.kind = kind;
        this.mapper = mapper;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        switch ( this.kind ) {
            case 0:
                return GlobalChatFormCards.quateVikGridRow( this.mapper, this.item );

            default:
                return QuateVikGridPanelKt.invokeQuateVikItemClick( this.mapper, this.item );
        }
    }
}
