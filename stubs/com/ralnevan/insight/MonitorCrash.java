/*
 * Stand-in for the crash SDK's monitor (package com.ralnevan.insight), written for this project
 * from its callers, not the vendor's code. There is no crash service here: nothing is uploaded.
 * Once started, the monitor catches Java exceptions that reach the default uncaught-exception
 * handler, hands their stack trace to the registered callbacks, then passes the exception on to
 * the handler that was installed before.
 */
package com.ralnevan.insight;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MonitorCrash {

    private static final String TAG = "MonitorCrash";

    private final Config config;
    private final List<Registration> callbacks = new CopyOnWriteArrayList<>();
    private volatile boolean started;

    private MonitorCrash(Config config) {
        this.config = config;
    }

    public static MonitorCrash init(Context context, Config config) {
        MonitorCrash monitor = new MonitorCrash(config);
        if (config.autoStart) {
            monitor.start();
        }
        return monitor;
    }

    public void registerCrashCallback(ICrashCallback callback, CrashType type) {
        callbacks.add(new Registration(callback, type));
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            dispatch(CrashType.JAVA, stackTraceOf(throwable), thread);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
        if (config.debugMode) {
            Log.d(TAG, "crash monitor started for app " + config.appId);
        }
    }

    private void dispatch(CrashType type, String stackTrace, Thread thread) {
        for (Registration registration : callbacks) {
            if (registration.type == CrashType.ALL || registration.type == type) {
                try {
                    registration.callback.onCrash(type, stackTrace, thread);
                } catch (RuntimeException e) {
                    Log.w(TAG, "crash callback failed", e);
                }
            }
        }
    }

    private static String stackTraceOf(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    private static final class Registration {
        final ICrashCallback callback;
        final CrashType type;

        Registration(ICrashCallback callback, CrashType type) {
            this.callback = callback;
            this.type = type;
        }
    }

    public static final class Config {

        final String appId;
        final boolean autoStart;
        final boolean debugMode;

        private Config(Builder builder) {
            this.appId = builder.appId;
            this.autoStart = builder.autoStart;
            this.debugMode = builder.debugMode;
        }

        public static Builder app(String appId) {
            return new Builder(appId);
        }

        /** Device and user ids attached to each report. */
        public interface IDynamicParams {
            String getDid();

            String getUserId();
        }

        public static final class Builder {
            private final String appId;
            private String token;
            private IDynamicParams dynamicParams;
            private ExitType exitType;
            private boolean apmPlusLog;
            private boolean autoStart = true;
            private boolean debugMode;

            Builder(String appId) {
                this.appId = appId;
            }

            public Builder token(String token) {
                this.token = token;
                return this;
            }

            public Builder dynamicParams(IDynamicParams params) {
                this.dynamicParams = params;
                return this;
            }

            public Builder exitType(ExitType type) {
                this.exitType = type;
                return this;
            }

            public Builder enableApmPlusLog(boolean enable) {
                this.apmPlusLog = enable;
                return this;
            }

            public Builder autoStart(boolean autoStart) {
                this.autoStart = autoStart;
                return this;
            }

            public Builder debugMode(boolean debugMode) {
                this.debugMode = debugMode;
                return this;
            }

            public Config build() {
                return new Config(this);
            }
        }
    }
}
