package ir.belvovik.ui;

/**
 * Synchronized because the task thread clears it while other threads call start.
 */
class ThreadHolder {
	 private Thread t;

	 ThreadHolder(Thread t) {
	 this.t = t; }

	 synchronized Thread getThread() { 
		 return t;
	 }

	 synchronized void clearThread() {
		 t = null;
 	 }
}
