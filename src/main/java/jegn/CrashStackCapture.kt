package jegn

object CrashStackCapture {

    private const val TAG = "JavaCrashStackCapture"

    @Volatile
    private var installed: JavaCrashHandler? = null

    internal val handling = ThreadLocal<Boolean>()

    /**
     * synchronized keeps two threads from both seeing a foreign handler and installing twice.
     */
    @Synchronized
    fun installCrashHandler() {
        val existing = Thread.getDefaultUncaughtExceptionHandler()
        // 如果已经安装过且当前 handler 就是我们的 JavaCrashHandler，跳过重复安装
        if (existing != null && existing === installed) {
            return // 已安装，幂等返回
        }
        // 每次都重新 pin 住当前 handler
        // Whatever default handler is current, possibly null, is handed to the new wrapper.
        val handler = JavaCrashHandler(existing)
        installed = handler
        Thread.setDefaultUncaughtExceptionHandler(handler)
    }
}
