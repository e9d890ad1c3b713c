package analytics

import app.selnetra.StoryTemplateItem
import org.json.JSONObject

/** Event ids of item clicks reported through [PageRecorder.reportClickEvent]. */
object ReportEvent {
    const val HOME_TEMPLATE_CLICK = "home_template_click"
}

/**
 * The clicked template's identifying fields, followed by [extras] (which win on equal keys).
 * Missing ids are sent as empty strings.
 */
fun buildTemplateTempData(template: StoryTemplateItem, vararg extras: Pair<String, Any>): Map<String, Any> =
    mapOf(
        "template_id" to template.templateId.orEmpty(),
        "question_sheet_id" to template.questionSheetId.orEmpty(),
        "copy_type" to template.copyType,
        "project_type" to template.projectType,
    ) + extras

/** Reports [eventName] with every field of [params] as a parameter. */
fun trackEvent(eventName: String, params: JSONObject) {
    AppLogEventBuilder.create(eventName)
        .putAll(params.keys().asSequence().associateWith { params.opt(it) })
        .send()
}

/** Builds [eventName] with the parameters that [block] puts, then reports it. */
fun track(eventName: String, block: AppLogEventBuilder.() -> Unit) {
    AppLogEventBuilder.create(eventName).apply(block).report()
}
