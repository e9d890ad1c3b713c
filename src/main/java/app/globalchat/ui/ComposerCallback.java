/*
 * Adapts a two-argument Compose call to one of two toggle composables. It carries an enabled flag
 * and a no-argument content callback fixed at construction, and invoke adds the Composer and
 * Integer it receives.
 */
package app.globalchat.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import quatevik.widget.QuateVikGridPanelKt;

public final class ComposerCallback implements Function2 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ boolean enabled;
    public final /* synthetic */ Function0 content;

    public ComposerCallback( boolean enabled, Function0 content, int kind ) {
        this.kind = kind;
        this.enabled = enabled;
        this.content = content;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        switch ( this.kind ) {
            case 0 :
                return GlobalChatFormCards.quateVikFormCardToggle(
                        this.enabled, this.content, (Composer) arg0, (Integer) arg1 );

            // Every kind other than 0 lands here, not just kind 1.
            default:
                return QuateVikGridPanelKt.invokeQuateVikToggle(
                        this.enabled, this.content, (Composer) arg0, (Integer) arg1 );
        }
    }
}
