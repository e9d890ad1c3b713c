/*
 * Finds the running process's name by matching Process.myPid() against ActivityManager's running
 * app processes. The checks below are built on that name: main process when the name equals the
 * package name, named process when it equals a target or ends in ":" plus that target. A found
 * name is cached in a field. A failed lookup caches nothing and is retried on the next call.
 * isMainProcess caches its answer even when that answer is false. Calls without a Context use
 * BaseApplication.getInstance().
 */
package kqus

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.text.TextUtils
import com.callelor.moment.common.BaseApplication

object ProcessUtils {
    private var currentProcessName: String? = null
    private var isMainProcess: Boolean? = null

    /**
     * 获取当前进程名
     */
    fun getCurrentProcessName(context: Context = BaseApplication.getInstance()): String? {
        if (currentProcessName != null) {
            return currentProcessName
        }

        try {
            val myPid = Process.myPid()


            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            // A missing manager or list returns null without caching, so the next call queries
            // again.
            val processInfoList = manager?.runningAppProcesses ?: return null

            // If no entry carries this pid, the loop ends and the method returns null.
            for (processInfo in processInfoList) {
                if (processInfo.pid == myPid) {
                    currentProcessName = processInfo.processName
                    return currentProcessName
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * 获取当前进程名的简化版本（去除包名前缀）
     */
    fun getSimpleProcessName(context: Context = BaseApplication.getInstance()): String {
        val processName = getCurrentProcessName(context)
        val packageName = context.packageName

        if (TextUtils.isEmpty(processName)) {
            return "unknown"
        }

        if (TextUtils.equals(processName, packageName)) {
            return "main"
        }

        // 去除包名前缀，获取简化进程名
        return if (processName!!.startsWith(packageName!!)) {
            processName.substring(packageName.length).removePrefix(":")
        } else {
            processName
        }
    }

    /**
     * 判断当前进程是否为主进程
     */
    fun isMainProcess(context: Context = BaseApplication.getInstance()): Boolean {
        if (isMainProcess != null) {
            return isMainProcess!!
        }

        val processName = getCurrentProcessName(context)
        val packageName = context.packageName

        // An unknown name stores false here, and because of that cache the process is never
        // rechecked.
        isMainProcess = !TextUtils.isEmpty(processName) &&
                TextUtils.equals(processName, packageName)

        return isMainProcess!!
    }

    /**
     * 判断是否为指定进程
     */
    fun isNamedProcess(context: Context, targetProcessName: String): Boolean {
        val processName = getCurrentProcessName(context)

        // For target webview, both "webview" and "p:webview" match, but "p.webview" does not.
        return !TextUtils.isEmpty(processName) &&
                (TextUtils.equals(processName, targetProcessName) ||
                        processName!!.endsWith(":$targetProcessName"))
    }

    /**
     * 判断是否为推送进程
     */
    fun isPushServiceProcess(context: Context = BaseApplication.getInstance()): Boolean {
        return isNamedProcess(context, "pushservice")
    }

    /**
     * 判断是否为WebView进程
     */
    fun isWebViewProcess(context: Context = BaseApplication.getInstance()): Boolean {
        return isNamedProcess(context, "webview")
    }

    /**
     * 判断是否为指定进程（通用方法）
     */
    fun isTargetProcess(
        context: Context = BaseApplication.getInstance(),
        targetProcessName: String
    ): Boolean {
        return isNamedProcess(context, targetProcessName)
    }

    /**
     * 获取进程信息（调试用）
     */
    fun getDebugInfo(context: Context = BaseApplication.getInstance()): String {
        val processName = getCurrentProcessName(context)
        val myPid = Process.myPid()
        val isMain = isMainProcess(context)
        val simpleName = getSimpleProcessName(context)

        return "Process[name=$processName, pid=$myPid, isMain=$isMain, simple=$simpleName]"
    }
}
