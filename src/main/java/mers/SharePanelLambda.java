/*
 * Holds one ShareChannel and, when the runtime invokes it with a Composer and a flag int, reruns a
 * PublishPanelKt restart helper.
 */
package mers;

import androidx.compose.runtime.Composer;

import app.zendario.keys.ShareChannel;

import kotlin.jvm.functions.Function2;

public final class SharePanelLambda implements Function2 {

    public final ShareChannel sharePanel;

    public final int variant;

    public SharePanelLambda(ShareChannel shareChannel, int i) {
        this.variant = i;
        this.sharePanel = shareChannel;
    }

    @Override
    public final Object invoke(Object obj, Object changed) {
        int i = this.variant;
        Composer $composer = (Composer) obj;
        int i2 = (Integer) changed;
        // Variant 0 reruns the channel item, and any other variant reruns the channel icon with
        // the same channel and flags.
        switch (i) {
            case 0:
                return PublishPanelKt.shareChannelItemRestart(this.sharePanel, $composer, i2);
            default:
                return PublishPanelKt.shareChannelIconRestart(this.sharePanel, $composer, i2);
        }
    }
}
