/*
 * Reads values from the app's generated BuildConfig class by name through reflection and remembers
 * each answer in a per-name map, so later lookups skip reflection. The build type is read through
 * that lookup while the object initializes, and the debug and release flags are fixed from it at
 * that point.
 */
package lacp

import android.text.TextUtils
import com.callelor.moment.BuildConfig
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import kotlin.jvm.JvmStatic

object BuildFlags {
    const val IS_JENKINS = "IS_JENKINS"
    const val JENKINS_BUILD_NUMBER = "JENKINS_BUILD_NUMBER"
    const val JENKINS_DEFAULT_SERVER_ENV = "JENKINS_DEFAULT_SERVER_ENV"
    /**
     * Holds null for a name with no such field and an empty string for a lookup that threw, so
     * neither case is retried.
     */
    private val fieldCache: MutableMap<String?, Any?> = mutableMapOf()
    private var buildType: String? = null
    /**
     * Computed once when the object initializes, so fieldCache and buildType must stay declared
     * above this line. A BUILD_TYPE of "debug" makes this true.
     */
    private val isDebugApk = !TextUtils.isEmpty(readBuildType()) && readBuildType() == "debug"
    private val isReleaseApk = !TextUtils.isEmpty(readBuildType()) && readBuildType() == "release"

    // Reads BuildConfig.BUILD_TYPE once and caches it
    private fun readBuildType(): String? {
        // A null or empty cached value falls through to getField, which answers from its cache
        // after the first call.
        return if (!TextUtils.isEmpty(buildType)) {
            buildType
        } else {
            buildType = getField("BUILD_TYPE") as String?
            buildType
        }
    }

    fun isDebug(): Boolean {
        return isDebugApk
    }

    // Looks up a BuildConfig field by name via reflection; results are cached
    @JvmStatic
    fun getField(name: String?): Any? {
        if (name == null) {
            return null
        }
        if (fieldCache.containsKey(name)) {
            return fieldCache[name]
        }
        try {
            val buildConfigClass = BuildConfig::class.java
            val fields = buildConfigClass.declaredFields

            var buildTypeField: Field? = null
            for (field in fields) {
                if (name == field.name) {
                    buildTypeField = field
                }
            }
            if (buildTypeField == null) {
                fieldCache[name] = null
                return null
            }
            buildTypeField.isAccessible = true

            val value: Any?
            if (Modifier.isStatic(buildTypeField.modifiers)) {
                value = buildTypeField[null]
            } else {
                // A non-static field needs an object to read from, so a new BuildConfig is made
                // with its no-argument constructor.
                val instance = buildConfigClass.newInstance()
                value = buildTypeField[instance]
            }

            fieldCache[name] = value
            return value
        } catch (throwable: Exception) {
            AppLogger.getLogE(throwable)
        }
        // Reached only after a logged exception, so a failed name reads as an empty string rather
        // than null.
        fieldCache[name] = ""
        return ""
    }
}
