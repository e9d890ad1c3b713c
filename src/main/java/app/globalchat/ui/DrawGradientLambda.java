/*
 * Holds two colours and a size for a draw callback. Invoke forwards them, together with the
 * ContentDrawScope it receives, to the message list's loading shimmer.
 */
package app.globalchat.ui;

import androidx.compose.ui.graphics.drawscope.ContentDrawScope;

import kotlin.jvm.functions.Function1;

public final class DrawGradientLambda implements Function1 {
    public final long startColor;
    public final long endColor;
    public final float width;
    public final float height;

    /**
     * The end colour is the last parameter here, although it is the second field and the second
     * value passed to the drawing call.
     */
    public DrawGradientLambda( long startColor, float width, float height, long endColor ) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke( Object indext ) {
        return GlobalChatMessageListKt.drawLoadingShimmer(
                this.startColor, this.endColor, this.width, this.height, (ContentDrawScope)indext
        );
    }
}
