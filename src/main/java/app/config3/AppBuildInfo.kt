package app.config3

import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.utils.DeviceIdUtil
import com.callelor.moment.common.utils.helper.ConfigHelper

/**
 * Facts of the installed build and its storage, read from the running application.
 */
object AppBuildInfo {

    /** The application's package name. */
    val APPLICATION_ID: String
        get() = BaseApplication.getInstance().packageName

    val VERSION_NAME: String
        get() = ConfigHelper.getAppVersionName()

    val VERSION_CODE: Long
        get() = ConfigHelper.getAppVersionCode()

    val DEVICE_ID: String
        get() = DeviceIdUtil.getDeviceId()

    /** The app's private files directory, under which per-user storage and caches live. */
    val APPLICATION_PATH: String
        get() = BaseApplication.getInstance().filesDir.absolutePath

    /** Authority of the app's FileProvider, declared in the manifest as "<package>.fileprovider". */
    val FILE_PROVIDER_AUTHORITIES: String
        get() = "$APPLICATION_ID.fileprovider"
}
