/*
 * Bundles a layout callback with a line-count state, so a TextLayoutResult can be handed to a
 * handler along with both.
 */
package zendario.input;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.ui.text.TextLayoutResult;

import kotlin.jvm.functions.Function1;

/**
 * Text-layout callback shared by two input bars. id 0 routes to ZendaRioInputBarKt, and any other
 * id to BraraFenBarKt.
 */
public final class TextLayoutHandler implements Function1 {
    public final int id;
    /**
     * Both fields are only passed through; this class reads neither, so the target decides whether
     * onTextLayout runs and how lineCountState changes.
     */
    public final Function1 onTextLayout;
    public final MutableIntState lineCountState;

    public TextLayoutHandler(Function1 onTextLayout, MutableIntState lineCountState, int id) {
        this.id = id;
        this.onTextLayout = onTextLayout;
        this.lineCountState = lineCountState;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.id) {
            case 0:
                return ZendaRioInputBarKt.applyTextLayout(this.onTextLayout, this.lineCountState, (TextLayoutResult) obj);
            default:
                return BraraFenBarKt.onTextLayoutChanged(this.onTextLayout, this.lineCountState, (TextLayoutResult) obj);
        }
    }
}
