/*
 * Reports analytics events for the On This Day entry, the detail page and the enable overlay
 * through AppLogEventBuilder. Each public function creates one named event, adds fixed page and
 * source strings plus its own parameters, and reports it at once. The public constants give values
 * for the status, result and errorName strings. The functions accept any String and do not check
 * it against them.
 */
package app.onthisday

import analytics.AppLogEventBuilder

//region analytics
object OnThisDayTracker {

    private const val EVENT_ENTRY_CLICK = "album_memory_entry_click"
    private const val EVENT_ENTRY_SHOW = "album_memory_entry_show"
    private const val EVENT_PHOTO_LIST_SHOW = "album_photo_list_show"
    private const val EVENT_DETAIL_CLICK = "album_memory_detail_click"
    private const val EVENT_AUTH_SHOW = "album_memory_auth_show"
    private const val EVENT_AUTH_RESULT = "album_memory_auth_result"

    private const val CLICK_ENTRY = "on_this_day_entry"
    private const val CLICK_SINGLE_CREATE = "single_create"
    private const val CLICK_MULTI_SELECT = "multi_select"
    private const val CLICK_NEXT_STEP = "next_step"
    private const val CLICK_CLOSE = "close"

    private const val PARAM_DURATION = "duration"
    private const val PARAM_STATUS = "status"
    private const val PARAM_IMG_CNT = "img_cnt"
    private const val PARAM_RESULT = "result"
    private const val PARAM_ENTRY_SOURCE = "entry_source"
    private const val PARAM_ON_THIS_DAY_LOADED = "on_this_day_loaded"
    private const val PARAM_ERROR_NAME = "error_name"

    /**
     * Status values for trackOnThisDayEntryShow and trackPhotoListShow, which accept any string.
     */
    const val STATUS_READY = "ready"
    const val STATUS_LOCKED = "locked"
    const val STATUS_EMPTY = "empty"
    const val STATUS_SUCCESS = "success"
    const val STATUS_FAILED = "failed"

    /**
     * Values for the result parameter of trackAuthResult.
     */
    const val RESULT_ENABLE_SUCCESS = "enable_success"
    const val RESULT_ENABLE_FAIL = "enable_fail"
    const val RESULT_NOT_NOW = "not_now"

    /**
     * Values for the errorName parameter of trackAuthResult.
     */
    const val ERROR_NETWORK = "network_error"
    const val ERROR_SERVER = "server_error"

    private const val SOURCE_ON_THIS_DAY = "on_this_day"
    /**
     * The Boolean isOnThisDayLoaded is sent as one of these strings, so true becomes
     * on_this_day_loaded = "yes".
     */
    private const val ON_THIS_DAY_LOADED_YES = "yes"
    private const val ON_THIS_DAY_LOADED_NO = "no"

    /** Close button of the on-this-day detail page. */
    fun trackCloseClick() = trackDetailClick(CLICK_CLOSE)

    /** "Use current photo" on the detail page. */
    fun trackSingleCreateClick() = trackDetailClick(CLICK_SINGLE_CREATE)

    /** "Multi select" on the detail page, which opens the photo picker. */
    fun trackMultiSelectClick() = trackDetailClick(CLICK_MULTI_SELECT)

    /**
     * Shared by the three detail-page click functions, which differ only in click_name;
     * current_page and source are fixed.
     */
    private fun trackDetailClick(clickName: String) {
        AppLogEventBuilder.create(EVENT_DETAIL_CLICK).apply {
            putString("current_page", "on_this_day_detail")
            putString("source", SOURCE_ON_THIS_DAY)
            putString("click_name", clickName)
            // report() is the last call inside apply, after all parameters are set.
            report()
        }
    }

    /** The On This Day card of the album grid was shown with the given [status] (ready, locked, empty). */
    fun trackOnThisDayEntryShow(status: String) {
        AppLogEventBuilder.create(EVENT_ENTRY_SHOW).apply {
            putString("current_page", "creator_entry")
            putString("source", SOURCE_ON_THIS_DAY)
            putString(PARAM_STATUS, status)
            report()
        }
    }

    /**
     * Sends durationMs as the duration number, together with the status and the loaded flag;
     * unlike the other events it adds no source parameter.
     */
    fun trackPhotoListShow(
        durationMs: Long,
        status: String,
        isOnThisDayLoaded: Boolean
    ) {
        AppLogEventBuilder.create(EVENT_PHOTO_LIST_SHOW).apply {
            putString("current_page", "creator_entry")
            putNumber(PARAM_DURATION, durationMs)
            putString(PARAM_ON_THIS_DAY_LOADED, if (isOnThisDayLoaded) ON_THIS_DAY_LOADED_YES else ON_THIS_DAY_LOADED_NO)
            putString(PARAM_STATUS, status)
            report()
        }
    }

    /** The enable overlay was shown, from the given entry. */
    fun trackAuthShow(entrySource: String) {
        AppLogEventBuilder.create(EVENT_AUTH_SHOW).apply {
            putString("current_page", "creator_entry")
            putString("source", SOURCE_ON_THIS_DAY)
            putString(PARAM_ENTRY_SOURCE, entrySource)
            report()
        }
    }

    /**
     * errorName is always added, so the event carries an error_name key even when the caller omits
     * it and the default is used.
     */
    fun trackAuthResult(
        result: String,
        entrySource: String,
        errorName: String = ""
    ) {
        AppLogEventBuilder.create(EVENT_AUTH_RESULT).apply {
            putString("current_page", "creator_entry")
            putString("source", SOURCE_ON_THIS_DAY)
            putString(PARAM_RESULT, result)
            putString(PARAM_ERROR_NAME, errorName)
            putString(PARAM_ENTRY_SOURCE, entrySource)
            report()
        }
    }
}
//endregion
