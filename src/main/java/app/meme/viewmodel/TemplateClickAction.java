/*
 * Builds the click handler for one story template. On invoke() it records a "template" analytics
 * event with the template id and position, then passes the template to the click callback and
 * returns Unit.
 */
package app.meme.viewmodel;

import java.util.Map;

import analytics.PageRecorder;
import app.selnetra.StoryTemplateItem;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class TemplateClickAction implements Function0 {
    public final PageRecorder pageRecorder;
    public final StoryTemplateItem templateItem;
    public final int index;
    public final Function1 onTemplateClick;


    public TemplateClickAction(PageRecorder pageRecorder, StoryTemplateItem templateItem, int index, Function1 onTemplateClick) {
        this.pageRecorder = pageRecorder;
        this.templateItem = templateItem;
        this.index = index;
        this.onTemplateClick = onTemplateClick;
    }

    @Override
    public final Object invoke() {
        StoryTemplateItem storyTemplateItem = this.templateItem;
        String templateId = storyTemplateItem.getTemplateId();
        // The reported index is one-based.
        Map map = MapsKt.mapOf(TuplesKt.to("template_id", templateId == null ? "" : templateId), TuplesKt.to("index", String.valueOf(this.index + 1)));
        // Tracking runs first, so if trackEvent throws, the click callback is never reached.
        this.pageRecorder.trackEvent("template", map);
        this.onTemplateClick.invoke(storyTemplateItem);
        return Unit.INSTANCE;
    }
}
