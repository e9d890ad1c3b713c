/*
 * A no-argument action that captures three strings and a MutableState. On invoke it passes all
 * four, in title, content, subtitle, state order, to one of three SavePreviewDialogKt functions
 * chosen by kind.
 */
package app.share.preview;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class TextActionCallback implements Function0 {
    public final String title;
    public final String content;
    public final String subtitle;
    public final MutableState state;
    /**
     * 0 selects savePreviewDialog, 1 selects savePreviewDialogRestart, and any other value selects
     * savePreviewDialogLegacy.
     */
    public final int kind;

    public TextActionCallback(String title, String content, String subtitle, MutableState state, int kind) {
        this.kind = kind;
        this.title = title;
        this.content = content;
        this.subtitle = subtitle;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Kind is final, so a given instance takes the same branch on every call, and the chosen
        // function's result is returned directly.
        switch (this.kind) {
            case 0:
                String title = this.title;
                String content = this.content;
                return SavePreviewDialogKt.savePreviewDialog(title, content, this.subtitle, this.state);
            case 1:
                String restartTitle = this.title;
                String restartContent = this.content;
                return SavePreviewDialogKt.savePreviewDialogRestart(restartTitle, restartContent, this.subtitle, this.state);
            default:
                String legacyTitle = this.title;
                String legacyContent = this.content;
                return SavePreviewDialogKt.savePreviewDialogLegacy(legacyTitle, legacyContent, this.subtitle, this.state);
        }
    }
}
