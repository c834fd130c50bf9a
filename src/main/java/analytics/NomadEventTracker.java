package analytics;

import android.content.Context;
import android.location.Location;

import com.flurry.android.FlurryAgent;
import com.zenvevik.android.sccvc.Defaults;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.config.BitmapUtils;
import app.config.InstallationId;

/**
 * Builds one analytics event at a time in shared fields, so the logging methods are not reentrant
 * and must not run concurrently from several threads.
 */
public final class NomadEventTracker {

	// Private variables that are set in the constructor.
	//
	private Context context;
	private String apiKey = null;
	private boolean flurryEnabled;
	/**
	 * Set only by the constructor, and only when an API key was given; while false, every log
	 * method builds its event and then drops it.
	 */
	private boolean sessionStarted = false;
	
	// State information for the current event.  These are shared by all the event logging methods, each of which
	// clears them before building up its own event.
	//
	private String eventName = null;
	/**
	 * Holds string keys and string values only; sendEvent casts both to String, so a non-string
	 * value would fail there.
	 */
	private Map eventParams = new HashMap();
	
	// State information for the current app session.
	//
	private int eventCount = 0;
	
	// Clear an event currently being logged.
	//
	private void resetEvent() {
		// Clear the event name and the parameters.
		//
		eventName = null;
		// Each log method calls this first, so parameters from the previous event never leak into
		// the next one.
		eventParams.clear();
	}
	
	// Send an event to Flurry for analytics logging.
	//
	private void sendEvent() {
		
		// If the Flurry session is enabled then log the event.
		//
		if (sessionStarted) {
			
			// Count the number of events that have been logged in this app session.
			//
			eventCount++;
			
			// If this is a release build report the event to Flurry otherwise just to the debug log for analysis.
			//
			if (flurryEnabled) {
				// A fresh map is handed to Flurry, so clearing eventParams for the next event
				// cannot change what was passed here.
				Map flurryParams = new HashMap();
				for (Iterator iterator = eventParams.entrySet().iterator(); iterator.hasNext(); ) {
					Map.Entry entry = (Map.Entry) iterator.next();
					// A null parameter value, such as a null ContentTitle, is sent as "null", as in
					// the debug log below.
					flurryParams.put(new String((String)entry.getKey()), String.valueOf(entry.getValue()));
				}
				// A null eventName also throws here, so every public method sets the name before
				// calling sendEvent.
				FlurryAgent.logEvent(new String(eventName), flurryParams);
			} else {
				String eventMessage = new String();
				eventMessage += eventName;
				// With no parameters the message is just the event name; otherwise it reads, for
				// example, FAVORITES(NumberOfFavorites="3" ), with a space after each pair.
				if (eventParams.size() > 0) {
					eventMessage += "(";
					for (Iterator iterator = eventParams.entrySet().iterator(); iterator.hasNext(); ) {
						Map.Entry entry = (Map.Entry) iterator.next();
						// Entry order follows HashMap iteration, so the order of parameters in the
						// debug line is not the order they were put in.
						eventMessage += (String)entry.getKey() + "=\"" + (String)entry.getValue() + "\" ";
					}
					eventMessage += ")";
				}
				BitmapUtils.logDebug(context, "GuideFlurry", eventMessage);
			}
			
		}
	}
	
	// HOMESCREEN
	// Log an event that is triggered when the primary home screen is displayed.
	//
	public final void logHomescreen() {
		resetEvent();
		eventName = "HOMESCREEN";
		sendEvent();
	}
	
	// FAVORITES
	// Log an event that is triggered when a user views their list of favorites, recording how many favorites they have.
	//
	public final void logFavorites(int NumberOfFavorites) {
		resetEvent();
		eventName = "FAVORITES";
		// Flurry parameters are strings, so the count is sent as text, for example 3 becomes "3".
		eventParams.put("NumberOfFavorites", Integer.toString(NumberOfFavorites));
		sendEvent();		
	}
	
	// TURN_BY_TURN_DIRECTIONS
	// The user has clicked on the turn by turn directions button.
	//
	public final void logTurnByTurnDirections(int ContentId, String ContentTitle, int Latitude, int Longitude) {
		resetEvent();
		eventName = "TURN_BY_TURN_DIRECTIONS";
		eventParams.put("ContentId", Integer.toString(ContentId));
		eventParams.put("ContentTitle", ContentTitle);
		// These coordinates are ints, while DEVICE_LOCATION sends doubles as text; the two events
		// use different formats under the same key names.
		eventParams.put("Latitude", Integer.toString(Latitude));
		eventParams.put("Longitude", Integer.toString(Longitude));
		sendEvent();
	}
	
	// DEVICE_LOCATION
	// An event to track a location received on the device.
	//
	public final void logDeviceLocation(Location location) {

		// Extract information from the location entry.
		//
		String latitude = Double.toString(location.getLatitude());
		String longitude = Double.toString(location.getLongitude());
		String locationProvider = location.getProvider();
		String accuracy = Float.toString(location.getAccuracy());
		// Joined into a single value as well as sent separately, for example 37.3,-121.9.
		String latitudeAndLongitude = latitude + "," + longitude;
		
		// Build up the parameters parts of the message.
		//
		resetEvent();
		eventName = "DEVICE_LOCATION";
		eventParams.put("Latitude", latitude);
		eventParams.put("Longitude", longitude);
		eventParams.put("LatitudeAndLongitude", latitudeAndLongitude);
		// The provider can be null; sendEvent then sends "null".
		eventParams.put("LocationProvider", locationProvider);
		eventParams.put("LocationAccuracy", accuracy);
		sendEvent();
		
	}
	
	// CATEGORY_INDEX
	// This event is fired when the category index page is viewed.
	//
	public final void logCategoryIndex(String CategoryName) {
		resetEvent();
		eventName = "CATEGORY_INDEX";
		eventParams.put("CategoryName", CategoryName);
		sendEvent();
	}
	
	// FAILURE_TO_START
	// Log an event that is triggered when the app fails to start, with the reason and the initialization step.
	//
	public final void logFailureToStart(String Reason, String InitializationStep) {
		resetEvent();
		eventName = "FAILURE_TO_START";
		eventParams.put("Reason", Reason);
		eventParams.put("InitializationStep", InitializationStep);
		sendEvent();
	}
	
	// SPONSOR_IMPRESSION
	// An event that is fired when a sponsor ad is displayed, specifying the screen it was displayed on and the sponsor URL.
	//
	public final void logSponsorImpression(String ScreenId, String ScreenTitle, String SponsordUrl) {
		resetEvent();
		eventName = "SPONSOR_IMPRESSION";
		eventParams.put("ScreenId", ScreenId);
		eventParams.put("ScreenTitle", ScreenTitle);
		eventParams.put("SponsorUrl", SponsordUrl);
		sendEvent();
	}
	
	// CONTENT_ASSET
	// An event that is fired when a content asset is accessed.
	//
	public final void logContentAsset(String ContentId, String ContentTitle, String AssetName, String AssetCaption) {
		resetEvent();
		eventName = "CONTENT_ASSET";
		eventParams.put("ContentId", ContentId);
		eventParams.put("ContentTitle", ContentTitle);
		eventParams.put("AssetName", AssetName);
		eventParams.put("AssetCaption", AssetCaption);
		sendEvent();
	}
	
	// HOMESCREEN-SECONDARY
	// Log an event that is triggered when the secondary home screen is displayed.
	//
	public final void logHomescreenSecondary() {
		resetEvent();
		eventName = "HOMESCREEN-SECONDARY";
		sendEvent();
	}
	
	// CATEGORY_FINDER
	// This event is fired when the simple category finder page is viewed.
	//
	public final void logCategoryFinder(String CategoryName) {
		resetEvent();
		eventName = "CATEGORY_FINDER";
		eventParams.put("CategoryName", CategoryName);
		sendEvent();
	}
	
	// CONTENT_DETAIL
	// The detail screen for content was displayed.
	//
	public final void logContentDetail(String ContentId, String ContentTitle) {
		resetEvent();
		eventName = "CONTENT_DETAIL";
		eventParams.put("ContentId", ContentId);
		eventParams.put("ContentTitle", ContentTitle);
		sendEvent();
	}
	
	// SPONSOR_CLICKTHRU
	// An event that is fired when a sponsor ad is clicked on, specifying the screen it was clicked on and the sponsor URL.
	//
	public final void logSponsorClickthru(String ScreenId, String ScreenTitle, String SponsordUrl) {
		resetEvent();
		eventName = "SPONSOR_CLICKTHRU";
		eventParams.put("ScreenId", ScreenId);
		eventParams.put("ScreenTitle", ScreenTitle);
		eventParams.put("SponsorUrl", SponsordUrl);
		sendEvent();
	}
	
	// SECTION_TOC
	// The detail screen for a section within a publication.
	//
	public final void logSectionToc(String PublicationId, String PublicationTitle, String SectionId, String SectionTitle) {
		resetEvent();
		eventName = "SECTION_TOC";
		eventParams.put("PublicationId", PublicationId);
		eventParams.put("PublicationTitle", PublicationTitle);
		eventParams.put("SectionId", SectionId);
		eventParams.put("SectionTitle", SectionTitle);
		sendEvent();
	}
	
	// FULL_INDEX
	// This event is fired when the full content index is viewed (not proximity sorted).
	//
	public final void logFullIndex() {
		resetEvent();
		eventName = "FULL_INDEX";
		sendEvent();
	}
	
	// CATEGORY_FINDER_RESULTS
	// This event is fired when the category finder results page is viewed for a particular category.
	//
	public final void logCategoryFinderResults(String CategoryName) {
		resetEvent();
		eventName = "CATEGORY_FINDER_RESULTS";
		eventParams.put("CategoryName", CategoryName);
		sendEvent();
	}
	
	// FLIPTO_CONTENT_MAP
	// The map screen was opened to view the location of a piece of content.
	//
	public final void logFlipToContentMap(String ContentId, String ContentTitle) {
		resetEvent();
		eventName = "FLIPTO_CONTENT_MAP";
		eventParams.put("ContentId", ContentId);
		eventParams.put("ContentTitle", ContentTitle);
		sendEvent();
	}
	
	// FLIPTO_SECTION_MAP
	// The map screen was opened to view the location of content within a publication section.
	//
	public final void logFlipToSectionMap(String PublicationId, String PublicationTitle, String SectionId, String SectionTitle) {
		resetEvent();
		eventName = "FLIPTO_SECTION_MAP";
		eventParams.put("PublicationId", PublicationId);
		eventParams.put("PublicationTitle", PublicationTitle);
		eventParams.put("SectionId", SectionId);
		eventParams.put("SectionTitle", SectionTitle);
		sendEvent();
	}
	
	// FULL_INDEX_PROXIMITY_SORTED
	// This event is fired when the full content index is viewed and it is sorted by proximity.
	//
	public final void logFullIndexProximitySorted() {
		resetEvent();
		eventName = "FULL_INDEX_PROXIMITY_SORTED";
		sendEvent();
	}
	
	// FLIPTO_CATEGORY_MAP
	// The map screen was opened to view the locations of all content within a category.
	//
	public final void logFlipToCategoryMap(String CategoryName) {
		resetEvent();
		eventName = "FLIPTO_CATEGORY_MAP";
		eventParams.put("CategoryName", CategoryName);
		sendEvent();
	}
	
	// FAVORITE_ADDED
	// A user has created a favorite for a piece of content.
	//
	public final void logFavoriteAdded(String ContentId, String ContentTitle) {
		resetEvent();
		eventName = "FAVORITE_ADDED";
		eventParams.put("ContentId", ContentId);
		eventParams.put("ContentTitle", ContentTitle);
		sendEvent();
	}
	
	// FLIPTO_FAVORITES_MAP
	// The map screen was opened to view the locations of all favorited content.
	//
	public final void logFlipToFavoritesMap() {
		resetEvent();
		eventName = "FLIPTO_FAVORITES_MAP";
		sendEvent();
	}
	
	// EXTERNAL_URL
	// The user opened an external URL.
	//
	public final void logExternalUrl(String Url) {
		resetEvent();
		eventName = "EXTERNAL_URL";
		eventParams.put("Url", Url);
		sendEvent();
	}
	
	// FAVORITE_REMOVED
	// A user has removed a favorite for a piece of content.
	//
	public final void logFavoriteRemoved(String ContentId, String ContentTitle) {
		resetEvent();
		eventName = "FAVORITE_REMOVED";
		eventParams.put("ContentId", ContentId);
		eventParams.put("ContentTitle", ContentTitle);
		sendEvent();
	}
	
	// CATEGORY_FINDER_PROXIMITY
	// This event is fired when the simple category finder page is viewed and the category search is based on proximity.
	//
	public final void logCategoryFinderProximity() {
		resetEvent();
		eventName = "CATEGORY_FINDER_PROXIMITY";
		sendEvent();
	}
	
	// DIAL_PHONE
	// The user dialed a phone number.
	//
	public final void logDialPhone(String PhoneNumber){
		resetEvent();
		eventName = "DIAL_PHONE";
		eventParams.put("PhoneNumber", PhoneNumber);
		sendEvent();
	}
	
	// RELATED_CATEGORY_MAP
	// The map screen was opened to view the related category entries near content.
	//
	public final void logRelatedCategoryMap(String CategoryName, String Community) {
		resetEvent();
		eventName = "RELATED_CATEGORY_MAP";
		eventParams.put("CategoryName", CategoryName);
		eventParams.put("Community", Community);
		sendEvent();
	}
	
	// LEAVING_PROGRAM
	// This event is fired when the user leaves the program, with the number of events logged in this session.
	//
	public final void logLeavingProgram() {
		resetEvent();
		eventName = "LEAVING_PROGRAM";
		// Reports the count of events sent before this one; sendEvent increments the count after
		// this value has been taken.
		eventParams.put("NumberOfEvents", Integer.toString(eventCount));
		sendEvent();
	}
	
	// GUIDE_TOC
	// The detail screen for a publication.
	//
	public final void logGuideToc(String PublicationId, String PublicationTitle) {
		resetEvent();
		eventName = "GUIDE_TOC";
		eventParams.put("PublicationId", PublicationId);
		eventParams.put("PublicationTitle", PublicationTitle);
		sendEvent();
	}
	
	// RESUME_APP
	// This event is fired when the app is resumed.
	//
	public final void logResumeApp() {
		resetEvent();
		eventName = "RESUME_APP";
		sendEvent();
	}
	
	// FLIPTO_GUIDE_MAP
	// The map screen was opened to view the locations of content within a publication.
	//
	public final void logFlipToGuideMap(String PublicationId, String PublicationTitle) {
		resetEvent();
		eventName = "FLIPTO_GUIDE_MAP";
		eventParams.put("PublicationId", PublicationId);
		eventParams.put("PublicationTitle", PublicationTitle);
		sendEvent();
	}
	
	// BACK_ONE_SCREEN
	// An event that is fired when a user clicks on the back button at the top of a list page.
	//
	public final void logBackOneScreen() {
		resetEvent();
		eventName = "BACK_ONE_SCREEN";
		sendEvent();
	}
	
	// BROCHURE_COVER
	// The cover page for a publication's pdf brochure.
	//
	public final void logBrochureCover(String ContentId, String ContentTitle) {
		resetEvent();
		eventName = "BROCHURE_COVER";
		eventParams.put("ContentId", ContentId);
		eventParams.put("ContentTitle", ContentTitle);
		sendEvent();
	}
	
	// NEAR_ME
	// This event is fired when the near me index is viewed.
	//
	public final void logNearMe() {
		resetEvent();
		eventName = "NEAR_ME";
		sendEvent();
	}
	
	// BROCHURE_DETAIL
	// The detail screen for a publication's pdf brochure.
	//
	public final void logBrochureDetail(String ContentId, String ContentTitle) {
		resetEvent();
		eventName = "BROCHURE_DETAIL";
		eventParams.put("ContentId", ContentId);
		eventParams.put("ContentTitle", ContentTitle);
		sendEvent();
	}
	
	/**
	 * Sets up the tracker. Flurry reporting needs both a release build that is not a test build
	 * and a started session; otherwise events go to the debug log, or nowhere when no session was
	 * started.
	 */
	public NomadEventTracker(Context Context, String ApiKey, String PackageName, boolean TestBuild){
		
		// Save the parameters from the caller.
		//
		context = Context;
		apiKey = ApiKey;
		
		// If this is a test build or not a release build we don't report to Flurry.
		//
		flurryEnabled = !TestBuild && BitmapUtils.isReleaseBuild(Context);
		
		// Add the installation UUID, which will be needed by Flurry.
		//
		String uuid = InstallationId.getInstallationId(context, PackageName, TestBuild);
		// The installation id is passed to Flurry only when one was obtained, but it is always
		// written to the debug log, even when it is null.
		if (uuid != null) {
			FlurryAgent.setUserId(uuid);
		}
		BitmapUtils.logDebug(context, "Guide", "Installation UUID is " + uuid);

		// Create a Flurry session to report to, unless no API key was configured.
		//
		if (apiKey != Defaults.NO_FLURRY_API_KEY){
			FlurryAgent.onStartSession(context, apiKey);
			// Set after onStartSession returns, so an exception from Flurry leaves logging off.
			sessionStarted = true;
		}

	}
	
}
