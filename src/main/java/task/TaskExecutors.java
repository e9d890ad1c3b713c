package task;

import androidx.appcompat.app.aizi_2;

import tasks.BackgroundExecutors;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class TaskExecutors {
	public final ExecutorService backgroundExecutor;

	public final aizi_2 immediateExecutor;

	public final Executor uiExecutor;

	/**
	 * Built during class initialization; every static accessor reads this one instance.
	 */
	private static final TaskExecutors INSTANCE = new TaskExecutors();

	public TaskExecutors() {
		backgroundExecutor = BackgroundExecutors.createThreadPool();
		immediateExecutor = new aizi_2(1);
		uiExecutor = BackgroundExecutors.getBackgroundExecutor();
	}

	public static ExecutorService background() {
		return INSTANCE.backgroundExecutor;
	}

	public static Executor immediate() {
		return INSTANCE.immediateExecutor;
	}

	/**
	 * Returns the executor obtained from BackgroundExecutors.getBackgroundExecutor.
	 */
	public static Executor uiThread() {
		return INSTANCE.uiExecutor;
	}

}
