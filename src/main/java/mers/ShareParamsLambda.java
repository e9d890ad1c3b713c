/*
 * Captures the share text fields, an extras map and a callback, and forwards them all, together
 * with the selected value, to a PublishPanelKt handler. The argument's type must match variant, or
 * the cast in invoke fails.
 */
package mers;

import java.util.Map;

import app.zendario.keys.ShareChannel;

import kotlin.jvm.functions.Function1;

public final class ShareParamsLambda implements Function1 {

    public final String title;

    public final String content;

    public final String tag;

    public final String url;

    public final String subtitle;

    public final Map extras;

    public final Function1 callback;

    public final int variant;

    /**
     * The five strings map in order to title, content, tag, url and subtitle, and that order must
     * match what the handlers expect.
     */
    public ShareParamsLambda(String str, String str2, String str3, String str4, String str5, Map map, Function1 function1, int i) {
        this.variant = i;
        this.title = str;
        this.content = str2;
        this.tag = str3;
        this.url = str4;
        this.subtitle = str5;
        this.extras = map;
        this.callback = function1;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.variant;
        switch (i) {
            // Variant 0 treats the argument as the chosen PermissionType2 and passes it to
            // onVisibilitySelected.
            case 0: {
                String str = this.title;
                String str2 = this.content;
                String str3 = this.tag;
                String str4 = this.url;
                Function1 function1 = this.callback;
                PermissionType2 option = (PermissionType2) obj;
                return PublishPanelKt.onVisibilitySelected(str, str2, str3, str4, this.subtitle, this.extras, function1, option);
            }
            // Any other variant treats the argument as a ShareChannel and passes it to
            // onShareChannelSelected with the same captured fields.
            default: {
                String str5 = this.title;
                String str6 = this.content;
                String str7 = this.tag;
                String str8 = this.url;
                Function1 function12 = this.callback;
                ShareChannel channel = (ShareChannel) obj;
                return PublishPanelKt.onShareChannelSelected(str5, str6, str7, str8, this.subtitle, this.extras, function12, channel);
            }
        }
    }
}
