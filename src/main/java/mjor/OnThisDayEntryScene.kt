package mjor

/**
 * Where the On This Day enable overlay was opened from; [value] is the entry source string the
 * overlay reports with its show and result events.
 */
@JvmInline
value class OnThisDayEntryScene(val value: String)
