/*
 * Holds a String and an int. Once a Compose caller supplies the Composer and Integer, it renders
 * one of five text-bearing composables chosen by kind, passing text and labelRes first in every
 * case.
 */
package app.globalchat.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

import zendario.input.ZendaRioInputBarKt;
import app.home.rive.ImageGenCostItemKt;
import feed.widget.CharacterTraverseEndCardKt;
import feed.widget.InspirationBarKt;

public final class TextComposable implements Function2 {
    public final /* synthetic */ int kind;
    public final String text;
    public final int labelRes;

    public TextComposable( String text, int labelRes, int kind ) {
        this.kind = kind;
        this.text = text;
        this.labelRes = labelRes;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        switch ( this.kind ) {
            case 0 :
                // Only this case unboxes the Integer explicitly, so a null second argument fails
                // here with a NullPointerException.
                return GlobalChatMessageListKt.aiTypingLoadingBubble(
                        this.text, this.labelRes, (Composer)(arg0), ((Integer)(arg1)).intValue() );

            case 1 :
                return ZendaRioInputBarKt.composeEmptyInputHint( this.text, this.labelRes, (Composer) arg0, (Integer) arg1 );

            case 2 :
                return ImageGenCostItemKt.ImageGenCostItemRestart( this.text, this.labelRes, (Composer) arg0, (Integer) arg1 );

            case 3 :
                return InspirationBarKt.updateTraverseCardStack( this.text, this.labelRes, (Composer) arg0, (Integer) arg1 );

            // Kind 4 and every kind outside 0 to 3 reach the traverse end card hint.
            default :
                return CharacterTraverseEndCardKt.traverseEndCardHintText( this.text, this.labelRes, (Composer) arg0, (Integer) arg1 );
        }
    }
}
