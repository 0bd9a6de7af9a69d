/*
 * Holds the task's thread. Access is synchronized so that clearing and reading stay visible across
 * threads.
 */
package ir.belvovik.ui;

class ThreadHolder {
	 private Thread thread;

	 ThreadHolder(Thread thread) {
	 this.thread = thread; }

	 synchronized Thread getThread() { 
		 return thread;
	 }

	 synchronized void clearThread() {
		 thread = null;
 	 }
}
