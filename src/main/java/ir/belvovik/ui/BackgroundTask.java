package ir.belvovik.ui;

import java.io.IOException;

/**
 * Runs load on its own thread once start is called, then calls onSuccess or
 * onFailure on the event dispatching Thread.
 */
public abstract class BackgroundTask {
	private Object value;
	ThreadHolder threadHolder;

	/**
	 * Synchronized because the value is written on the task thread and read on the event
	 * dispatching Thread. It stays null until load returns.
	 */
	protected synchronized Object getValue() {
		return value;
	}

	final synchronized void setValue(Object x) {
		value = x;
	}

	/**
	 * load runs in the task's own Thread, it should not use the GUI.
	 */
	public abstract Object load() throws IOException;

	/**
	 * onSuccess runs in the event dispatching Thread it can do anything with
	 * the GUI that the program needs to do when the load task completes normally.
	 */
	public void onSuccess() {
	}

	/**
	 * onFailure runs in the event dispatching Thread it can do anything with
	 * the GUI that the program needs to do when the load task terminates with an
	 * exception.
	 */
	public void onFailure() {
	}

	/**
	 * The thread is created here but runs only once start is called.
	 */
	public BackgroundTask() {

		Runnable successTask = new SuccessRunnable(this);
		Runnable failureTask = new FailureRunnable(this);
		TaskRunnable taskRunnable = new TaskRunnable(this, failureTask, successTask);
		Thread thread = new Thread(taskRunnable);
		threadHolder = new ThreadHolder(thread);

	}

	/**
	 * start starts the Thread; once the task has finished the thread is
	 * cleared and start does nothing.
	 */
	public void start() {
		// Calling this again while the thread is still running makes Thread.start throw
		// IllegalThreadStateException.
		Thread thread = threadHolder.getThread();
		if (thread != null)
			thread.start();
	}
}
