package ir.belvovik.ui;

import javax.swing.SwingUtilities;

/**
 * TaskRunnable is a Runnable that runs a BackgroundTask object in the
 * BackgroundTask's thread. This class handles executing the failure and success
 * Runnables. One of them will be queued on the EDT when the BackgroundTask.load
 * method returns.
 */
class TaskRunnable implements Runnable {
	final BackgroundTask task;
	final Runnable failureTask;
	final Runnable successTask;

	TaskRunnable(BackgroundTask task, Runnable failureTask, Runnable successTask) {
		this.task = task;
		this.failureTask = failureTask;
		this.successTask = successTask;
	}

	@Override
	public void run() {
		boolean success = true;
		// Only an Exception is caught; an Error queues neither runnable, but finally still clears
		// the thread.
		try {
			task.setValue(task.load());
		} catch (Exception e) {
			SwingUtilities.invokeLater(failureTask);
			success = false;
		} finally {
			// The thread is cleared before onSuccess is queued, so start already does nothing when
			// onSuccess runs.
			task.threadHolder.clearThread();
		}
		if (success)
			SwingUtilities.invokeLater(successTask);
	}
}
