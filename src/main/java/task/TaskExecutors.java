/*
 * Holds three executors in one static instance created when the class loads: a background thread
 * pool, an aizi_2 built with argument 1, and a main-thread executor. The static accessors always
 * return that instance's fields, so every caller shares the same executors.
 */
package task;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.aizi_2;

import tasks.BackgroundExecutors;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class TaskExecutors {
	public final ExecutorService backgroundExecutor;

	public final aizi_2 immediateExecutor;

	public final Executor uiExecutor;

	private static final TaskExecutors INSTANCE = new TaskExecutors();

	public TaskExecutors() {
		backgroundExecutor = BackgroundExecutors.createThreadPool();
		immediateExecutor = new aizi_2(1);
		// Each Runnable is posted to a Handler on the main Looper, so it runs later on the UI
		// thread instead of inline.
		uiExecutor = new Handler(Looper.getMainLooper())::post;
	}

	public static ExecutorService background() {
		return INSTANCE.backgroundExecutor;
	}

	public static Executor immediate() {
		return INSTANCE.immediateExecutor;
	}

	/**
	 * Returns the executor that posts tasks to the main thread.
	 */
	public static Executor uiThread() {
		return INSTANCE.uiExecutor;
	}

}
