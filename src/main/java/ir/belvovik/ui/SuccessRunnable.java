package ir.belvovik.ui;

/**
 * The successTask is queued on the EDT if the BackgroundTask.load method
 * returns normally.
 */
class SuccessRunnable implements Runnable {
	final BackgroundTask owner;

	SuccessRunnable(BackgroundTask owner) {
		this.owner = owner;
	}

	/**
	 * The value from load is already set before this is queued.
	 */
	@Override
	public void run() {
		owner.onSuccess();
	}
}
