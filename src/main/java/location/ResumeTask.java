/*
 * Timer task that, on each run, asks its LocationEngine to end an internal pause whose time is up.
 */
package location;

import java.util.TimerTask;

final class ResumeTask extends TimerTask {
	final LocationEngine engine;
	
	ResumeTask(LocationEngine engine) {
		this.engine = engine;
	}
	
	public final void run() {
		this.engine.checkPausedTimeout();
	}
}
