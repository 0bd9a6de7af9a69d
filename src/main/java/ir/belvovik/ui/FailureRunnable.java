package ir.belvovik.ui;

/**
 * The failureTask is queued on the EDT if the BackgroundTask.load method throws
 * an exception.
 */
class FailureRunnable implements Runnable {
	final BackgroundTask owner;

	FailureRunnable(BackgroundTask owner) {
		this.owner = owner;
	}

	/**
	 * getValue still returns null here because load never returned.
	 */
	@Override
	public void run() {
		owner.onFailure();
	}
}
