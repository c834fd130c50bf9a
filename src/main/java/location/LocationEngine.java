/*
 * Picks the best device location from a set of configured providers and can switch those providers
 * off for a while on its own. The constructor reads the settings and registers the providers.
 * start() requests updates and launches a 5-second ResumeTask timer. Each fix reaches
 * onLocationChanged, which keeps the better of the old and new fix and may enter InternalPaused
 * when the best fix is outside the bounding circle or a provider's new fix shows too little
 * movement. The timer thread calls checkPausedTimeout to restart the providers once pausedUntil
 * has passed, so the lifecycle methods and listener callbacks are synchronized.
 */
package location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.maps.GeoPoint;

import app.config.BitmapUtils;
import app.content2.AppConfig;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

public final class LocationEngine implements LocationListener {
	/**
	 * Text for getStatus: the best fix's provider and coordinates, with pause details appended
	 * during an internal pause.
	 */
	private String status = "";
	/**
	 * Engine-wide state. Only an InternalPaused state is ended by the timer, and only a Running
	 * state lets onLocationChanged decide to pause.
	 */
	private ProviderState state;
	private Location bestLocation;
	/**
	 * Minimum time between updates passed to requestLocationUpdates, in milliseconds; a setting of
	 * 30 becomes 30000.
	 */
	private long reportIntervalMs;
	private float minDistance;
	private long boundingMargin;
	private boolean boundingSet;
	private boolean boundingEnabled;
	/**
	 * Radius in metres around boundingCenter, set only by setBoundingBox; a best fix farther out
	 * than this triggers an internal pause.
	 */
	private long boundingRadius;
	private GeoPoint boundingCenter;
	/**
	 * Length of an out-of-bounds pause in ms; the default setting of 1800 seconds gives 1,800,000
	 * ms.
	 */
	private long boundingDelay;
	private boolean movementEnabled;
	/**
	 * A new fix closer than this many metres to the provider's reference fix counts as no
	 * movement.
	 */
	private int movementMargin;
	private long movementDelay;
	private Context context;
	private LocationManager locationManager;
	private Timer timer = null;
	/**
	 * Wall-clock time in ms after which an internal pause may end.
	 */
	private long pausedUntil;
	/**
	 * Provider name to ProviderEntry; start() requests updates for exactly these names.
	 */
	private Map requests;
	/**
	 * Provider name to ProviderInfo, holding each provider's run state and movement reference;
	 * addEntry keeps it in step with requests.
	 */
	private Map entries;
	
	/**
	 * removeUpdates detaches this one listener from every provider at once. Every ProviderInfo is
	 * then marked with the given state, so a later start() sees none as Running and requests them
	 * all again.
	 */
	private void applyState(ProviderState pState) {
		if (this.locationManager != null) {
			this.locationManager.removeUpdates(this);
		}
		
		if (this.entries != null) {
			Iterator iter = this.entries.entrySet().iterator();

			while (iter.hasNext()) {
				Map.Entry mapEntry = (Map.Entry) iter.next();
				ProviderInfo entry = (ProviderInfo) mapEntry.getValue();
				entry.state = pState;
			}
		}
	}
	
	/**
	 * Re-adding a name replaces its request and gives it a fresh Stopped ProviderInfo, which
	 * discards any stored movement reference for that provider.
	 */
	private void addEntry(ProviderEntry entry) {
		if (this.requests.containsKey(entry.name) == true) {
			this.requests.remove(entry.name);
		}
		
		this.requests.put(entry.name, entry);
		
		ProviderInfo info = new ProviderInfo(this);
		this.entries.put(entry.name, info);
	}
	
	/**
	 * Must run before anything else, because it creates the maps and the LocationManager that
	 * every other method uses.
	 */
	private void configure(AppConfig config, Context context) {
		this.context = context;
		locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		
		this.requests = new HashMap();
		this.entries = new HashMap();

		this.minDistance = config.getIntSetting("location_minimum_distance", 0);
		// Converts seconds to milliseconds after widening to long, so large settings don't
		// overflow int.
		this.reportIntervalMs = ((long)config.getIntSetting("location_reporting_frequency", 0)) * ((long)1000);

		// Any value that starts with y or Y turns the check on, and the default "y" leaves it on.
		this.boundingEnabled = config.getSetting("location_provider_bounding_enabled", "y").toLowerCase().startsWith("y");
		this.boundingMargin = (long)config.getIntSetting("location_provider_bounding_margin", 0);
		this.boundingDelay = ((long)config.getIntSetting("location_provider_bounding_delay", 1800)) * ((long)1000);

		this.movementEnabled = config.getSetting("location_provider_movement_enabled", "y").toLowerCase().startsWith("y");
		this.movementMargin = config.getIntSetting("location_provider_movement_margin", 0);
		this.movementDelay = ((long)config.getIntSetting("location_provider_movement_delay", 60)) * ((long)1000);

		// getProviders(false) lists providers whether or not they are enabled, so a configured
		// provider that is switched off is still registered.
		List<String> availables = locationManager.getProviders(false);

		int num = config.getIntSetting("number_of_location_providers", 0);
		if (num > 0) {
			String propStr = null;

			// Settings are numbered from 1, e.g. location_provider_1_name. Names that are missing
			// or unknown to the device are skipped.
			for (int i = 1; i <= num; i++) {
				propStr = "location_provider_" + Integer.toString(i) + "_name";
				propStr = config.getSetting(propStr, null);

				if (propStr != null && availables.contains(propStr) == true) {
					ProviderEntry entry = new ProviderEntry(this);
					entry.name = propStr;
					this.addEntry(entry);
				}
			}
		}

		// Seeds the best fix from cached readings, so getLocation can answer before any update
		// arrives.
		this.bestLocation = this.findLastKnownLocation();
		this.state = ProviderState.Stopped;
	}
	
	/**
	 * Ignores names that were never registered. Updates are delivered on the main looper, so
	 * onLocationChanged runs on the main thread whichever thread called this.
	 */
	private void startProvider(String name) {
		if (this.requests.containsKey(name) == true) {
			locationManager.requestLocationUpdates(name, this.reportIntervalMs, this.minDistance, this, Looper.getMainLooper());

			ProviderInfo info = (ProviderInfo)this.entries.get(name);
			info.state = ProviderState.Running;
		}
	}

	/** Determines whether one Location reading is better than the current Location fix
	 * @param location  The new Location that you want to evaluate
	 * @param currentBestLocation  The current Location fix, to which you want to compare the new one
	 */
	private static boolean isBetterLocation(Location location, Location currentBestLocation) {
	    // Check whether the new location fix is newer or older
	    int MM = 60000;
	    long timeDelta = location.getTime() - currentBestLocation.getTime();
	    boolean isSignificantlyNewer = timeDelta > (2 * MM);
	    boolean isSignificantlyOlder = timeDelta < (-2 * MM);
	    boolean isNewer = timeDelta > (0);
	
	    // If it's been more than two minutes since the current location, use the new location
	    if (isSignificantlyNewer) {
	        return true;
	    		
	    // If the new location is more than two minutes older, it must be worse
	    } else if (isSignificantlyOlder) {
	        return false;
	    }
	
	    // Check whether the new location fix is more or less accurate
	    int accuracyDelta = (int)(location.getAccuracy() - currentBestLocation.getAccuracy());
	    // Accuracy is a radius in metres, so a smaller value is better; the difference is
	    // truncated to int.
	    boolean isLessAccurate = accuracyDelta > (0);
	    boolean isMoreAccurate = accuracyDelta < (0);
	    boolean isSignificantlyLessAccurate = accuracyDelta > (200);
	
	    // Check if the old and new location are from the same provider
	    String provider1 = location.getProvider(), provider2 = currentBestLocation.getProvider();
	    boolean isFromSameProvider = provider1 == null ? provider2 == null : provider1.equals(provider2);
	
	    // Determine location quality using a combination of timeliness and accuracy
	    
	    if (isMoreAccurate) {
	        // A more accurate fix wins even when it is up to two minutes older.
	        return true;
	    } 
	    if (isNewer && isLessAccurate == false) {
	        return true;
	    } 
	    // Example: a fix one minute newer from the same provider, with accuracy 250 m against 30
	    // m, gives a delta of 220. That fails all three tests, so the old fix is kept.
	    if (isNewer && isSignificantlyLessAccurate == false && isFromSameProvider) {
	        return true;
	    }
	    
	    return false;
	}

	/**
	 * Compares the cached fix of every registered provider with isBetterLocation and keeps the
	 * best. Returns null when no provider has a cached fix.
	 */
	private Location findLastKnownLocation() {
		Location result = null;
		
		Set set = this.requests.entrySet();
		Iterator iter = set.iterator();
		
		while (iter.hasNext()) {
			Map.Entry mapEntry = (Map.Entry)iter.next();
			String provider = (String)mapEntry.getKey();
			
			Location tLocation = locationManager.getLastKnownLocation(provider);
			
			if (tLocation != null) {
				if (result == null) {
					result = tLocation;
				}
				else if (isBetterLocation(tLocation, result) == true) {
					result = tLocation;					
				}
			}
			
		}
		
		return result;
	}
	
	/**
	 * Registers the passive provider if needed and requests its updates unless it is already
	 * Running. Because this runs after start and after an internal pause, fixes that other apps
	 * obtain keep arriving while the engine's own providers are off.
	 */
	private void ensurePassiveProvider() {
		if (this.requests.containsKey("passive") == true) {
			// do nothing....
		}
		else {
			ProviderEntry entry = new ProviderEntry(this);
			entry.name = "passive";
			addEntry(entry);
		}

		ProviderInfo info = (ProviderInfo)this.entries.get("passive");
		if (info != null) {
			if (info.state != ProviderState.Running) {
				this.startProvider("passive");
			}
		}
	}
	
	
	/**
	 * Requests updates only from providers that are not already Running, so calling it again, as
	 * resume does, doesn't register any provider twice.
	 */
	public synchronized void start() {		
		Set set = this.requests.entrySet();
		Iterator iter = set.iterator();
		while (iter.hasNext()) {
			Map.Entry mapEntry = (Map.Entry)iter.next();
			
			ProviderEntry request = (ProviderEntry)mapEntry.getValue();
			
			boolean process = true;
			String name = request.name;
			
			if (this.entries.containsKey(name) == true) {
				ProviderInfo info = (ProviderInfo)this.entries.get(name);
				
				if (info.state == ProviderState.Running) {
					process = false;
				}
			}

			if (process == true) {
				this.startProvider(name);
			}
		}

		this.ensurePassiveProvider();
		// The timer is created here and cancelled by stop(). The first check comes after 5 s, then
		// every 5 s, so a pause ends up to 5 s after pausedUntil.
		if (this.timer == null) {
			this.timer = new Timer();
			
			this.timer.schedule(new ResumeTask(this), 5000, 5000);
		}

		this.state = ProviderState.Running;
	}
	
	/**
	 * Turns the two corners into a circle. Its radius is the larger of the north-south and
	 * east-west spans, halved and widened by boundingMargin; the east-west span is measured along
	 * the equator. Example: spans of 10,000 m and 6,000 m with margin 500 give a radius of 5,500
	 * m. Does nothing when bounding is disabled or a corner is null.
	 */
	public void setBoundingBox(GeoPoint nl, GeoPoint sr) {
		if (this.boundingEnabled) {
			if (nl != null && sr != null) {
				int lat1 = nl.getLatitudeE6();
				int lng1 = nl.getLongitudeE6();
				int lat2 = sr.getLatitudeE6();
				int lng2 = sr.getLongitudeE6();
				
				float[] result = new float[1];
				Location.distanceBetween(lat1 / 1E6, 0, lat2 / 1E6, 0, result);
				float distance1 = result[0];
				Location.distanceBetween(0, lng1 / 1E6, 0, lng2 / 1E6, result);
				float distance2 = result[0];
				
				long distance = distance1 > distance2 ? (long)distance1 : (long)distance2;
				distance = (distance / 2) + this.boundingMargin;
				
				this.boundingRadius = distance;
				
				// The centre is the integer mean of the corner coordinates in microdegrees.
				lat1 += lat2;
				lat1 = lat1 / 2;
		
				lng1 += lng2;
				lng1 = lng1 / 2;
				
				this.boundingCenter = new GeoPoint(lat1, lng1);
		
				this.boundingSet = true;				
			}
		}
	}
	
	/**
	 * Stops every provider, passive included. Unlike an internal pause, the timer never ends it;
	 * only resume() restarts.
	 */
	public synchronized void pause() {
		this.applyState(ProviderState.Paused);
		this.state = ProviderState.Paused;
	}
	
	/**
	 * Restarts after either kind of pause and leaves a Stopped or Running engine alone.
	 */
	public synchronized void resume() {
		if (this.state == ProviderState.Paused || this.state == ProviderState.InternalPaused) {
			this.start();
		}
	}
	
	/**
	 * Also cancels the timer, so a later start() creates a new one.
	 */
	public synchronized void stop() {
		this.applyState(ProviderState.Stopped);
		this.state = ProviderState.Stopped;
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
	}
	
	public synchronized Location getLocation() {
		return this.bestLocation;
	}
	
	/**
	 * True only when the best fix came from the GPS or network provider, not from passive or any
	 * other source.
	 */
	public synchronized boolean hasGpsFix() {
		boolean result = false;
		
		if (this.bestLocation != null) {
			String provider = this.bestLocation.getProvider();
	
			if (provider != null) {
				if (provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER) || provider.equalsIgnoreCase(LocationManager.NETWORK_PROVIDER)) {
					result = true;
				}
			}
		}
		
		return result;
	}

	/**
	 * ResumeTask calls this every 5 s on the timer thread. It acts only on an internal pause whose
	 * time is up.
	 */
	public synchronized void checkPausedTimeout() {
		if (state == ProviderState.InternalPaused) {
			long now = Calendar.getInstance().getTimeInMillis();
			
			if (this.pausedUntil <= now) {
				BitmapUtils.logDebug(context, "GuideApp", "Restart internally paused location provider\n" );
				this.resume();
			}
		}
	}
	
	public String getStatus() {
		return this.status;
	}
	
	public synchronized void onLocationChanged(Location location) {
		if (location != null) {
		try {
			// The first fix is always taken; later fixes replace it only when isBetterLocation
			// prefers them.
			if (this.bestLocation == null || isBetterLocation(location, this.bestLocation) == true) {
				this.bestLocation = location;
			}
			
			Location best = this.bestLocation;
			String result = best.getProvider();
			result += " (" + Double.toString(best.getLatitude()) + ", " + Double.toString(best.getLongitude()) + ")\n";
			
			this.status = result;
	
			// A pause is decided only while Running, so fixes that arrive during an internal pause
			// update bestLocation but never extend the pause.
			if (this.state == ProviderState.Running) {
				boolean pause = false;
				long delay = 0;
				
				if (this.boundingEnabled && this.boundingSet) {
					int lat = (int)(best.getLatitude() * 1E6);
					int lng = (int)(best.getLongitude() * 1E6);
					
					GeoPoint center = this.boundingCenter;
					long radius = this.boundingRadius;
					
					float[] results = new float[1];
					Location.distanceBetween(center.getLatitudeE6() / 1E6, center.getLongitudeE6() / 1E6, lat / 1E6, lng / 1E6, results);
					float distance = results[0];
					
					// These two steps leave pause true only when the best fix is farther than
					// boundingRadius from the centre.
					pause = distance <= radius ? true : false;
					pause = pause == false ? true : false;
					
					if (pause) {
						if (delay < this.boundingDelay) {
							delay = this.boundingDelay;
						}
						
						BitmapUtils.logDebug(context, "GuideApp", "Internally pause location provider due to distance outside bounding box\n" );
					}
				}

				// The movement check uses the incoming fix rather than the best one. It skips
				// passive fixes and fixes without an accuracy value.
				if (this.movementEnabled) {
					String provider = location.getProvider().toLowerCase();
					String passive = LocationManager.PASSIVE_PROVIDER;
					
					boolean continueit = false;
					
					if (provider.equals(passive)) {
						continueit = false;
					}
					else if (location.hasAccuracy() == false) {
						continueit = false;
					}
					else {
						continueit = true;
					}
					
					// The lookup uses the lower-cased provider name, so a provider registered
					// under a name with capitals gets no movement check.
					ProviderInfo pInfo = (ProviderInfo)this.entries.get(provider);					

					if (continueit && pInfo != null) {
						Location lastMoveLocation = pInfo.lastLocation;
						
						// A provider's first accurate fix only becomes its reference point.
						if (lastMoveLocation == null) {
							pInfo.lastLocation = location;
						}
						else {
							int lat1 = (int)(lastMoveLocation.getLatitude() * 1E6);
							int lng1 = (int)(lastMoveLocation.getLongitude() * 1E6);
							int lat2 = (int)(location.getLatitude() * 1E6);
							int lng2 = (int)(location.getLongitude() * 1E6);
							
							float[] results = new float[1];
							Location.distanceBetween(lat1 / 1E6, lng1 / 1E6, lat2 / 1E6, lng2 / 1E6, results);
							float distance = results[0];
							
							// Example: with a margin of 20, a move of 12 m pauses. The reference
							// is not advanced, so slow drift is measured from the same point until
							// it reaches the margin.
							if (((int)distance) < this.movementMargin) {
								pause = true;
								if (delay < this.movementDelay) {
									delay = this.movementDelay;
								}
								
								BitmapUtils.logDebug(context, "GuideApp", "Internally pause location provider due to lack of movement\n" );								
							}
							else {
								pInfo.lastLocation = location;
							}
						}
					}
				}

				// When both checks fire, the delay is the larger of the two, e.g. 1,800,000 ms
				// over 60,000 ms. All updates are removed, then passive is reattached so fixes
				// keep coming during the pause.
				if (pause) {
					BitmapUtils.logDebug(context, "GuideApp", "Internally pausing location provider\n" );					
					this.applyState(ProviderState.InternalPaused);
					this.state = ProviderState.InternalPaused;

					
					this.pausedUntil = Calendar.getInstance().getTimeInMillis();
					this.pausedUntil += delay;
					
					this.ensurePassiveProvider();
					
					this.status = result + "Engine paused for " + Long.toString(delay) + " awake at " + Long.toString(this.pausedUntil);
				}
			}
		}
		catch (NullPointerException en) {
			// ignored
		}
		}
	}
	
	/**
	 * Only sets the flag; the provider's update request is left in place.
	 */
	public synchronized void onProviderDisabled(String provider) {
		if (this.entries.containsKey(provider) == true) {
			ProviderInfo info = (ProviderInfo)this.entries.get(provider);
			info.disabled = true;
		}
	}
	
	public synchronized void onProviderEnabled(String provider) {
		if (this.entries.containsKey(provider) == true) {
			ProviderInfo info = (ProviderInfo)this.entries.get(provider);
			info.disabled = false;
		}		
	}
	
	public synchronized void onStatusChanged(String provider, int status, Bundle extras) {
		provider.length();
	}
	
	public LocationEngine(AppConfig config, Context context) {
		this.configure(config, context);
	}
	
}
