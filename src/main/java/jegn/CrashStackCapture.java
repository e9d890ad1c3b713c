package jegn;

public final class CrashStackCapture {

    private static final String TAG = "JavaCrashStackCapture";
    public static final CrashStackCapture INSTANCE = new CrashStackCapture();
    private static volatile JavaCrashHandler installed;
    static final ThreadLocal<Boolean> handling = new ThreadLocal<>();
    public static final int $stable = 8;

    /**
     * synchronized keeps two threads from both seeing a foreign handler and installing twice.
     */
    public synchronized void installCrashHandler() {
          Thread.UncaughtExceptionHandler existing = Thread.getDefaultUncaughtExceptionHandler();
          // 如果已经安装过且当前 handler 就是我们的 JavaCrashHandler，跳过重复安装
          if (existing != null && existing == installed) {
              return; // 已安装，幂等返回
          }
          // 每次都重新 pin 住当前 handler
          Thread.UncaughtExceptionHandler orig = existing;
          // Whatever default handler is current, possibly null, is handed to the new wrapper.
          installed = new JavaCrashHandler(orig);
          Thread.setDefaultUncaughtExceptionHandler(installed);
      }
}
