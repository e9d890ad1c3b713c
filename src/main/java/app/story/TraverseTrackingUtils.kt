/*
 * Maps traverse events, entry sources, panel kinds and picker operations to string values used for
 * tracking. Of these functions, only entryClickName can return null, which it does when no rule
 * matches.
 */
package app.story

import traverse.AddItemEvent
import traverse.EndPageSource
import traverse.FocusDescriptionEvent
import traverse.OpenRolePicker
import traverse.PanelKind
import traverse.PickerOperation
import traverse.ReplaceAction
import traverse.TraverseEvent

private const val CHARACTER_TRAVERSE_PANEL_CLOSE_DELAY_MS = 500L
const val VIDEO_SAVE_PROGRESS_DURATION_MS = 20_000L
const val VIDEO_SAVE_MAX_PROGRESS = 0.95f
const val VIDEO_SAVE_COMPLETION_DURATION_MS = 500L

/**
 * 穿越底层点击名：`entry_icon` / `postscript_input` / `replace_character` / `add_character`。
 */
fun entryClickName(event: TraverseEvent, entry: EndPageSource): String? = when {
    // The conditions are checked in order, so any event from FeedRight yields entry_icon, even a
    // focus or picker event.
    entry == EndPageSource.FeedRight ->
        "entry_icon"
    event == FocusDescriptionEvent ->
        "postscript_input"
    // Picker events are split by their operation: a ReplaceAction gives replace_character and
    // AddItemEvent gives add_character. Any other operation falls through to null.
    event is OpenRolePicker && event.operation is ReplaceAction ->
        "replace_character"
    event is OpenRolePicker && event.operation == AddItemEvent ->
        "add_character"
    else -> null
}

/**
 * 穿越入口类型：`player_icon`/`post_play_overlay`。
 */
fun entryType(entry: EndPageSource): String = when (entry) {
    EndPageSource.FeedRight ->
        "player_icon"
    EndPageSource.StoryEndPage ->
        "post_play_overlay"
}

/**
 * 穿越来源埋点值：`feed_end_page`/`traverse_panel`。
 */
fun PanelKind.trackingSource(): String = when (this) {
    PanelKind.EndCard ->
        "feed_end_page"
    PanelKind.Panel ->
        "traverse_panel"
}

/**
 * 角色器来源类型：`add_character`/`replace_character`。
 */
fun PickerOperation.trackingSourceEntryType(): String = when (this) {
    AddItemEvent ->
        "add_character"
    is ReplaceAction ->
        "replace_character"
}
