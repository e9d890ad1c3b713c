package drawable

import app.util2.StringResources
import com.callelor.moment.common.StringResIds

object CommonStrings {
    /**
     * Literal const Strings are inlined into calling classes at compile time. Changing a value
     * needs those callers recompiled.
     */
    const val AGREE = "agree"
    const val ALBUM_ACCESS = "album_access"
    const val AUTO = "auto"
    const val CAMERA_ACCESS = "camera_access"
    const val CLICK_NAME = "click_name"
    const val DISAGREE = "disagree"
    const val IN_APP_PUSH = "in_app_push"
    const val MANUAL = "manual"
    const val MIC_ACCESS = "mic_access"
    const val NO = "no"
    const val NORMAL = "normal"
    const val NOTIFICATION_SYSTEM = "notification_system"
    const val PARTLY_AGREE = "partly_agree"
    const val POPUP_CLICK = "popup_click"
    const val POPUP_SHOW = "popup_show"
    const val POPUP_TYPE = "popup_type"
    const val PUSH = "push"
    const val SOURCE = "source"
    /**
     * Charset name as plain text, not a Charset object.
     */
    const val UTF_8 = "UTF-8"
    const val YES = "yes"

    /**
     * Resolved through StringResources on every read rather than cached in a field.
     */
    val networkErrorText: String
        get() = StringResources.getString(StringResIds.common_network_error)

    val paramsErrorText: String
        get() = StringResources.getString(StringResIds.common_params_error)
}
