/*
 * Runtime record for one provider in LocationEngine: its ProviderState, a disabled flag set by the
 * provider callbacks, and the last fix used as the movement reference.
 */
package location;

import android.location.Location;

public final class ProviderInfo {

	final LocationEngine engine;
	
	
	public ProviderInfo(LocationEngine engine) {
		this.engine = engine;
		
		this.state = ProviderState.Stopped;
		this.nextTime = Long.MAX_VALUE;
		this.disabled = false;
		this.lastLocation = null;
	}
	
	public ProviderState state;
	public long nextTime;
	public boolean disabled;
	
	public Location lastLocation;
}
