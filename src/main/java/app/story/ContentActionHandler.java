/*
 * Forwards its argument, together with the captured view model and id, to one of four
 * StoryFeedCardOverlaysKt lambdas chosen by kind. The four targets are role copy, creator
 * shortcut, copy-source resources and tool results.
 */
package app.story;

import com.callelor.moment.common.bean.zendario.QuateVikItem;
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSummary;

import kotlin.jvm.functions.Function1;

/**
 * Kinds 0 and 1 take a RoleSummary, kind 2 takes a String, and any other kind takes an
 * QuateVikItem. A mismatched argument throws ClassCastException.
 */
public final class ContentActionHandler implements Function1 {
    /**
     * Set once by the constructor. Any value other than 0, 1 and 2, negatives included, reaches
     * the tool-results lambda.
     */
    public final int kind;
    public final StoryFeedCardViewModel model;
    public final String id;

    public ContentActionHandler(StoryFeedCardViewModel model, String id, int kind) {
        this.kind = kind;
        this.model = model;
        this.id = id;
    }

    @Override
    public final Object invoke(Object value) {
        // A null argument passes every one of these casts and reaches the target lambda as null.
        switch (kind) {
            case 0:
                String id = this.id;
                RoleSummary role = (RoleSummary) value;
                return StoryFeedCardOverlaysKt.RoleCopyActions$lambda$3(model, id, role);
            case 1:
                String id1 = this.id;
                RoleSummary role1 = (RoleSummary) value;
                return StoryFeedCardOverlaysKt.CreatorShortcutActions$lambda$3(model, id1, role1);
            case 2:
                String id2 = this.id;
                String text = (String) value;
                return StoryFeedCardOverlaysKt.CopySourceResourcesSheet$lambda$3(model, id2, text);
            default:
                String id3 = this.id;
                QuateVikItem item = (QuateVikItem) value;
                return StoryFeedCardOverlaysKt.ToolResultsActions$lambda$63(model, id3, item);
        }
    }
}
