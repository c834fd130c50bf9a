package com.zenvevik.android.sccvc;

import static com.zenvevik.android.sccvc.PropertyDefaults.PROPERTY_INTERSTITIAL_URL_DEFAULT;
import static com.zenvevik.android.sccvc.PropertyDefaults.PROPERTY_SPLASHSCREEN_HTML_DIRECTORY_DEFAULT;
import static com.zenvevik.android.sccvc.PropertyDefaults.PROPERTY_SPLASH_BOTTOM_CENTER_LOGO_NAME_DEFAULT;
import static com.zenvevik.android.sccvc.PropertyDefaults.PROPERTY_SPLASH_BOTTOM_LEFT_LOGO_NAME_DEFAULT;
import static com.zenvevik.android.sccvc.PropertyDefaults.PROPERTY_SPLASH_BOTTOM_RIGHT_LOGO_NAME_DEFAULT;
import static com.zenvevik.android.sccvc.PropertyDefaults.PROPERTY_SPLASH_DYNAMIC_IMAGE_DIRECTORY_DEFAULT;
import static com.zenvevik.android.sccvc.PropertyDefaults.PROPERTY_SPLASH_SQUARE_IMAGE_CONFIG_DEFAULT;
import static com.zenvevik.android.sccvc.PropertyDefaults.PROPERTY_SPLASH_TOP_LOGO_NAME_DEFAULT;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.assets.AssetLoader;
import app.assets.AssetRef;
import app.config.AppProperties;
import app.config.BitmapUtils;
import app.content2.ContentManager;
import widgets.WidgetDynamicPositioningImageView;

/**
 * Splash screen that opens on startup. It shows the splash artwork configured in the application
 * properties (dynamic images, a square image, HTML content or background and logo images) and then
 * either starts the splash thread or goes straight on to the next screen. The next screen is the
 * interstitial screen (ActivityInterstitialScreen) if it is defined, has not been shown to the user
 * yet and a network connection is available, otherwise the Nomad home page (ActivityNomadScreen).
 * If the license check fails, a license error dialog is shown.
 */
public class ActivitySplashScreen extends FragmentActivity {
	
	/// State of the license

	protected static boolean sFirstRun = true;
	/**
	 * Static, so it outlives this activity instance; once true, onCreate skips the delay thread
	 * and goes straight to launchNextScreen.
	 */
	protected static boolean sLicenseChecked = false;
	protected int screenWidth;
	protected int screenHeight;
	
	/// Attributes

	// True if the screen orientation should be locked
	private boolean orientationLocked = true;
	// Maximum scale to apply to any of the images
	private float maxScale = 3.0f;

	/**
	 * Orientation reapplied by onConfigurationChanged while orientationLocked is true; onCreate
	 * sets it to portrait.
	 */
	private int requestedOrientation;
	/**
	 * False until the first onResume; every later onResume posts the open-market runnable instead.
	 */
	private boolean resumedOnce = false;


	/**
	 * Scales the bitmap so that it covers the screen, capped at maxScale, and pads the view so the
	 * overflow is split evenly off both sides. Returns null only when bitmap is null.
	 */
	private ImageView createBackdropImage(Bitmap bitmap, Context context, int screenWidth, int screenHeight) {

		ImageView imageView = null;
		if (bitmap != null) {

			final int bitmapWidth = bitmap.getWidth();
			final int bitmapHeight = bitmap.getHeight();

			// Percentage of the screen that the backdrop should fill
			final double proportionMax = 100.0;
			
			// With proportionMax at 100 the target box is the whole screen, e.g. 1080x1920 stays
			// 1080x1920.
			int dispWidth = (int)(screenWidth * proportionMax / 100.0);
			int dispHeight = (int)(screenHeight * proportionMax / 100.0);
			
			if (bitmapWidth != dispWidth || bitmapHeight != dispHeight) {
				
				// Get scales to maximize to width or height respectively
				float scaleToWidth = (float)dispWidth / bitmapWidth;
				float scaleToHeight = (float)dispHeight / bitmapHeight;
				
				// Default scale to be used
				float scale = 0.0f;

				// If both scales to maximize are > 1, the screen is larger than the image
				// in both dimensions, so the image is scaled up by the larger of the two.
				
				// Otherwise the larger of the scales that lie between 0 and 1 is used.
				boolean deliveredScreenLargerThanImage = scaleToWidth > 1.0f && scaleToHeight > 1.0f;
				// Screen larger on both axes: take the larger scale so the image covers the
				// screen. Example: a 540x800 bitmap on 1080x1920 gives 2.0 and 2.4, so 2.4 is
				// used, giving 1296x1920.
				if ( deliveredScreenLargerThanImage )
				{
					if ( scaleToWidth > 1.0f  ) {
						scale = scaleToWidth;
					}
					if ( scaleToHeight > 1.0f  &&  scaleToHeight > scale) {
						scale = scaleToHeight;
					}
				}
				else    // At least one side of the image is at least as large as the screen
				{
					// Otherwise only scales below 1 are considered and the larger one wins. If
					// neither is below 1 (one side already fits exactly), the larger scale is used.
					if ( scaleToWidth < 1.0f  &&  scaleToWidth > 0.0f  ) {
						scale = scaleToWidth;
					}
					if ( scaleToHeight < 1.0f  &&  scaleToHeight > scale  ) {
						scale = scaleToHeight;
					}
					if ( scale == 0.0f ) {
						scale = Math.max(scaleToWidth, scaleToHeight);
					}
				}
				
				// Hard limit scale to maxScale
				if ( scale > maxScale ) {
					// Caps upscaling, e.g. a 100x100 bitmap on 1080x1920 would need 19.2 and gets
					// 3.0.
					scale = maxScale;
				}
				
				// Find the delivered size for the image
				int newWidth = (int)(bitmapWidth * scale);
				int newHeight = (int)(bitmapHeight * scale);

				// Try to scale the bitmap
				try {
					// createScaledBitmap throws for a width or height of 0; the catch then leaves
					// bitmap null.
					bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
				}
				catch (Exception e) {
					bitmap = null;
				}
			}
			
			// Center the image on the screen, starting from 0.0% of the screen width and height;
			// the parts larger than the screen are split evenly between both sides
			int topOffsetPixels = (int) (screenHeight * 0.0 / 100.0);
			// Negative offset centres the overflow: a 1296-wide image on a 1080 screen gives left
			// = -(216/2) = -108. This dereferences bitmap, so it needs the scaled bitmap to be
			// non-null.
			int left = (int) (screenWidth * 0.0 / 100.0) - (bitmap.getWidth() - dispWidth) / 2;
			int top  = topOffsetPixels - (bitmap.getHeight() - dispHeight) / 2;
			int right = left + bitmap.getWidth();
			int bottom=  top + bitmap.getHeight();
			
			imageView = new ImageView(context);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Minimum and maximum size are both pinned to the right and bottom edges, so the view
			// keeps the image size plus its offset.
			imageView.setMinimumWidth(right);
			imageView.setMinimumHeight(bottom);
			imageView.setMaxWidth(right);
			imageView.setMaxHeight(bottom);
			imageView.setImageBitmap(bitmap);
			imageView.setPadding(left, top, 0, 0);
		}
		return imageView;
	}

	/**
	 * Posts the dialog to the main looper, so it can be called from a background thread such as
	 * the splash delay thread.
	 */
	protected final void postLicenseErrorDialog() {
		Handler mainHandler = new Handler(this.getMainLooper());

		Runnable myRunnable = new ShowLicenseErrorDialogRunnable(this);

		mainHandler.post(myRunnable);
	}
	
	protected final void showLicenseErrorDialog() {
	    FragmentManager fm = getSupportFragmentManager();
	    LicenseErrorDialogFragment licenseDialog = new LicenseErrorDialogFragment();
	    licenseDialog.setSplashScreen(this);
	    licenseDialog.show(fm, "fragement_license_error");
	}
	
	public final void exitApp() {
        finish();
	}
	
	/**
	 * Always finishes the splash screen, whether or not a market viewer could be started.
	 */
	public final void openMarketPage() {
		try {
			// Open the app's page in the market
			Uri uri = Uri.parse("http://market.android.com/details?id=" + this.getPackageName());
			Intent mI = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(mI);
		}
		catch (ActivityNotFoundException ex) {
			// No activity can show the market page
		}
		finish();
	}
	
	/**
	 * Same main-looper posting as postLicenseErrorDialog, so it can be called off the UI thread.
	 */
	protected final void postOpenMarket() {
		Handler mainHandler = new Handler(this.getMainLooper());

		Runnable myRunnable = new OpenMarketRunnable(this);

		mainHandler.post(myRunnable);
	}
	
	/**
	 * Start the interstitial screen or ActivityNomadScreen, then close the splash screen.
	 * Shows a toast if the next screen cannot be started.
	 */
	protected final void launchNextScreen() {
	    
	    Intent intent = null;
		String errorMsg = null;
		
	    // Class.forName throws ClassNotFoundException when the maps library is absent, so no
	    // screen is started on such devices.
	    try {
			// Make sure the device supports Google maps
			Class.forName("com.google.android.maps.MapActivity");
			
	        // Check if user has seen interstitial or no network connectivity, if so start ActivityNomadScreen normally.
	        // Otherwise start the interstitial activity.
	        boolean startInterstitial = false;
	        // Both property checks compare references. They are true only when getStringProperty
	        // returns a different String object than the default constant, not merely different
	        // text.
	        Context  appContext = this.getApplicationContext();
	        ContentManager contentmanager = ContentManager.getInstance();
	        
            // Check to see if interstitial was defined: (must have interstitial_url in App properties defined)
            if ( contentmanager != null
                    && contentmanager.getStringProperty("interstitial_url", PROPERTY_INTERSTITIAL_URL_DEFAULT)
                            != PROPERTY_INTERSTITIAL_URL_DEFAULT ) {
                
                // Check to see if interstitial has been shown yet
                String userPropertyKey = contentmanager.getStringProperty("interstitial_user_prop_key", "HaveShownInterstitialToUser");
                
                // Preferences file named after the package; the key comes from the
                // interstitial_user_prop_key property, with a fallback key.
                SharedPreferences prefs = this.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
                boolean haveShownInterstitialToUser = prefs.getBoolean(userPropertyKey, false);
                
                // Start the interstitial screen if: connection exists and user has not seen it yet
                if ( ! haveShownInterstitialToUser ) {
                    boolean hasConnection = false;
                    ConnectivityManager cnctMgr = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if ( cnctMgr != null ) {
                        NetworkInfo networkInfo = cnctMgr.getActiveNetworkInfo();
                        // With no active network or no connectivity service, the interstitial is
                        // skipped and the home screen opens instead.
                        hasConnection = networkInfo != null && networkInfo.isAvailable();
                    }
                    startInterstitial = hasConnection;
                }
            }
			
			if ( startInterstitial ) {
			    intent = new Intent(appContext, ActivityInterstitialScreen.class);
                this.startActivity(intent);
			}
			else {
			    intent = new Intent(appContext, ActivityNomadScreen.class);
                this.startActivity(intent);
			}
        }
		catch (ActivityNotFoundException e) {
            errorMsg = "Cannot find activity for intent: " + (intent != null  ?  intent.toString()  :  "");
        }
        catch (ClassNotFoundException e) {
            errorMsg = "Unfortunately this device does not support Google maps";
        }
        catch (Exception e) {
            errorMsg = "Unknown exception when launching intent: " + (intent != null  ?  intent.toString()  :  "");
        }
	    
	    // Every error is reported only as a toast; the splash screen is finished in all cases.
	    if ( errorMsg != null ) {
	        String text = "Unable to start this application\n" + errorMsg;
	        Toast toast = Toast.makeText(this.getApplicationContext(), text, Toast.LENGTH_LONG);
	        toast.show();
	    }
	    
	    ActivitySplashScreen.this.finish();
	}

	
	/**
	 * Keeps the requested orientation when the orientation is locked, otherwise requests portrait
	 * for later.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// While locked, any configuration change reapplies the stored orientation, so rotation is
		// undone.
		if (orientationLocked) {
		   super.onConfigurationChanged(newConfig);
		   this.setRequestedOrientation(requestedOrientation);
		   return;
		}
		requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Set the activity content to the splash screen layout and add the configured splash artwork,
	 * then start the splash thread or go straight on to the next screen.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lock the screen to portrait
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Requested before setContentView so the layout is built in portrait.
        this.setRequestedOrientation(requestedOrientation);

		setContentView(R.layout.activity_splash_screen);
		Context splashContext = this.getApplicationContext();
		
		// Keep track of the screen width and height for computing the dimensions of resized images.
		Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		// Values in raw display pixels; the bottom logos are sized against these fields.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
        // Initialize the ContentManager to pick up properties from the appropriate application.properties
        ContentManager contentmanager = ContentManager.getInstance();
        // The app context must be set before loading properties, because every later branch reads
        // them.
        contentmanager.setAppContext(splashContext);
		contentmanager.loadDefaultProperties();
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.splashscreen_container);
        
		// This is the dynamic image splash screen option. Load the position for the image. Set the parent view to fill the splash for
		// computation reasons.
		if (contentmanager.getStringProperty("splashscreen_dynamic_image_directory", PROPERTY_SPLASH_DYNAMIC_IMAGE_DIRECTORY_DEFAULT)
				!= PROPERTY_SPLASH_DYNAMIC_IMAGE_DIRECTORY_DEFAULT)
		{
			// Builds a config path of the form directory/file, e.g.
			// "splash/configuration.properties" with the default config name.
			String fileName = contentmanager.getStringProperty("splashscreen_dynamic_image_directory", PROPERTY_SPLASH_DYNAMIC_IMAGE_DIRECTORY_DEFAULT) + "/";
			fileName += contentmanager.getStringProperty("splashscreen_dynamic_image_config", "configuration.properties");
			AssetLoader osLayer = contentmanager.getAssetLoader();
			if (osLayer != null)
			{
				InputStream dynamicSplashConfigStream = null;
				AppProperties dynamicSplashConfigFile = null;		
				
				AssetRef assetRef = osLayer.findAsset(fileName);
				try
				{     
					dynamicSplashConfigStream = osLayer.openStream(assetRef);
					if (dynamicSplashConfigStream != null)
					{
						// The stream is closed in the finally block below, so AppProperties must
						// read everything it needs during construction.
						BufferedInputStream inputOSStream = new BufferedInputStream(dynamicSplashConfigStream, 8*1024);					
						dynamicSplashConfigFile = new AppProperties(inputOSStream, osLayer);					
					}
				}					
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				finally
				{
		            try
		            {
		            	if (dynamicSplashConfigStream != null)
		            	{
		            		dynamicSplashConfigStream.close();
		            		dynamicSplashConfigStream = null;
		            	}
		            }
		            catch (IOException ioe)
		            {		
		            }
				}	
				
				// If the dynamicSplashConfigFile existed, we know that it was created
				if (dynamicSplashConfigFile != null)
				{
					// Create the view to show dynamic splash layout
					int screenWidth  = osLayer.getScreenWidth();
					// These locals shadow the fields and come from the asset loader, not from the
					// Display read in onCreate.
					int screenHeight = osLayer.getScreenHeight();

					// Load the backdrop
					String imageName = dynamicSplashConfigFile.getStringProperty("backdrop_image", null);
					if (imageName != null) {
						// createBackdropImage scales the bitmap and centers it on the screen
						AssetRef imageAssetRef = osLayer.findAsset(imageName);
						Bitmap backDropBitmap = osLayer.loadCroppedBitmap(imageAssetRef);
						// Returns null when loadCroppedBitmap gives null; the images below are still
						// placed.
						ImageView backDropImageView = createBackdropImage(backDropBitmap, splashContext, screenWidth, screenHeight);
						if (backDropImageView != null) {
							backDropImageView.setBackgroundColor(Color.BLUE);
							RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							layout.addView(backDropImageView, params);
						}
						
						// Load dynamic splash images
						String numberOfImagesStr = dynamicSplashConfigFile.getStringProperty("number_of_images", null);
						// A missing or non-numeric count leaves 0, so no images are added.
						// parseInt(null) also throws NumberFormatException.
						int numberOfImages = 0;
						try {
							numberOfImages = Integer.parseInt(numberOfImagesStr);
						} catch (NumberFormatException e) {
						}

						// for each image, parse position params
						for (int i = 1; i <= numberOfImages; i++) {
							String imageString = "image_" + i;
							String imageStr    = dynamicSplashConfigFile.getStringProperty(imageString, null);
							if (imageStr != null)
							{
								String[] tokens = imageStr.split("\\|");
								// Entries need exactly five '|' separated fields, e.g.
								// "logo.png|50|20|10|5". Other entries are skipped.
								if (tokens.length == 5) // name, w, h, x, y
								{
									String imageNameStore = tokens[0];
									double doubleValues[] = { 0.0, 0.0, 0.0, 0.0};
									boolean error       = false;
									for (int j = 1; j < 5; j++) {
										if (error == false) {
											try {
												// After the first unparsable number the remaining
												// values stay 0.0, and the image is skipped.
												doubleValues[j - 1] = Double.parseDouble(tokens[j]);
											} catch (NumberFormatException e) {
												error = true;
											} catch (Exception e) {
												error = true;
											}
										}
									}
									
									// Get pretty var names for the dimensions and positions the image is supposed to be
									double imageWidth = doubleValues[0];
									double imageHeight = doubleValues[1];
									double left = doubleValues[2];
									double top = doubleValues[3];
									if (imageNameStore != null && !error) {
										AssetRef imageStoreAssetRef = osLayer.findAsset(imageNameStore);
										Bitmap pngBitmap = osLayer.loadArtwork(imageStoreAssetRef);
										if (pngBitmap != null) {
											WidgetDynamicPositioningImageView imageView = new WidgetDynamicPositioningImageView(splashContext);
											
											// Limit how far the artwork may be scaled
											imageView.setMaxScale(maxScale);
											
											// Size and position the image on the screen
											imageView.positionBitmap(pngBitmap, screenWidth, screenHeight, imageHeight, imageWidth, left, top);					
											// Added without layout params, so images stack in
											// order on top of the backdrop.
											layout.addView(imageView);
										}
									}
								} // has 5 tokens
							} // imageStr != null
						} // for each image
					} // backdrop != null
				} // dynamicSplashConfigFile != null
			} // end osLayer
		} // end dynamic image splash screen
		else
		{
			// Show a single square image.
			String squareSplashConfig = contentmanager.getStringProperty("splashscreen_square_image_config",
														PROPERTY_SPLASH_SQUARE_IMAGE_CONFIG_DEFAULT);
			// Reference comparison: any value other than the default constant object is treated as
			// an asset path.
			if (squareSplashConfig != PROPERTY_SPLASH_SQUARE_IMAGE_CONFIG_DEFAULT)
			{
				Display splashScreenDisplay = getWindowManager().getDefaultDisplay();
				DisplayMetrics splashScreenMetrics = new DisplayMetrics();
				splashScreenDisplay.getMetrics(splashScreenMetrics);
				int displayWidth = splashScreenMetrics.widthPixels;
				// Metrics give the current window's size in pixels and are used only for this
				// branch.
				int displayHeight = splashScreenMetrics.heightPixels;
				
				Bitmap bitmap = null;
				// Load the bitmap at the specified path in assets.
				bitmap = BitmapUtils.loadAssetBitmap(splashContext, squareSplashConfig);
				
				// If there is a bitmap, scale it so the height is the same as the screen height.
				Bitmap scaledBitmap = null;
				if (bitmap != null)
				{
					int bitmapHeight = bitmap.getHeight();
					if (displayHeight!= bitmapHeight)
					{
						// Keeps the aspect ratio at screen height, e.g. a 1000x1000 bitmap for a
						// 1920-high screen becomes 1920 wide.
						int scaledWidth = (int) (((float)displayHeight/(float)bitmapHeight)*bitmap.getWidth());
						// Try to scale the bitmap:
						try
						{
							// Only OutOfMemoryError is caught; on failure scaledBitmap stays null
							// and nothing is shown.
							scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, displayHeight, true);
						}
						catch (OutOfMemoryError e1)
						{
							
						}
					}
					else
					{
						scaledBitmap = bitmap;
					}
				}
				
				// If we have a valid bitmap by this point, create a new bitmap with the desired screen
				// dimensions.
				Bitmap croppedBitmap = null;
				if (scaledBitmap != null)
				{
					int bitmapWidth = scaledBitmap.getWidth();
					// If the bitmap is wider than the screen, crop it.
					if (bitmapWidth > displayWidth)
					{
						// Centre crop, e.g. 1920 wide on a 1080 screen starts at 420.
						int cropStartLoc = (bitmapWidth - displayWidth) / 2;
						try
						{
							croppedBitmap = Bitmap.createBitmap(scaledBitmap, cropStartLoc, 0, displayWidth,
									displayHeight);
						}
						catch (Exception e)
						{
							
						}
					}
					else
					{
						croppedBitmap = scaledBitmap;
					}
				}
				
				// If a final bitmap was created, put it in an ImageView and add to the screen.
				if (croppedBitmap != null)
				{
					ImageView bitmapHolder = new ImageView(splashContext);
					bitmapHolder.setImageBitmap(croppedBitmap);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					layout.addView(bitmapHolder, params);
				}
			}
			else if (contentmanager.getStringProperty("splashscreen_html_directory", PROPERTY_SPLASHSCREEN_HTML_DIRECTORY_DEFAULT)
					!= PROPERTY_SPLASHSCREEN_HTML_DIRECTORY_DEFAULT)
			{
				// Show some HTML/JS content for the Splash Screen
				String htmlFileName = contentmanager.getStringProperty("splashscreen_html_directory",
				        													PROPERTY_SPLASHSCREEN_HTML_DIRECTORY_DEFAULT) + "/";
				htmlFileName += contentmanager.getStringProperty("splashscreen_html_root",
						                            "index.html");
				
				htmlFileName = "file:///android_asset/" + htmlFileName;
				
				WebView webView = new WebView(splashContext);
				webView.setVerticalScrollbarOverlay(true);
				// Transparent background lets the layout background show around the HTML.
				webView.setBackgroundColor(0x00000000); // transparent	
			    WebSettings webSettings = webView.getSettings();
			    webSettings.setJavaScriptEnabled(true);
			    // Software layering is only applied above Honeycomb, since setLayerType is not
			    // available before API 11.
			    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			    	webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			    }
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				layout.addView(webView, params);
				
				webView.loadUrl(htmlFileName);
			}
			else
			{
				// Artwork based splash screen: background image and logos
	        	AssetLoader osLayer = contentmanager.getAssetLoader();
	            if ( osLayer != null ) {
	            	
	                // Get and set the background image
	                String key = "splashscreen_background_image_filename";
	                // Used when the property is absent, so this branch normally shows some
	                // background.
	                String defaultFilename = "platform/nomad_default_splash.png";
	                String artworkFilename = contentmanager.getStringProperty(key, defaultFilename);
	                if ( artworkFilename != null ) {

	                    // Load the background splash image
	                    AssetRef imageRef = osLayer.findAsset(artworkFilename);
	                    Bitmap splashBitmap = osLayer.loadArtwork(imageRef);
	                    if ( splashBitmap != null ) {
	                    	ImageView imageView = new ImageView(splashContext);
	                    	imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	                    	LayoutParams layoutParms = new RelativeLayout.LayoutParams(
	                                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	                    	layoutParms.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	                    	layoutParms.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	                        imageView.setLayoutParams(layoutParms);
	                        imageView.setImageBitmap(splashBitmap);
	                        layout.addView(imageView);
	                    }
	                }

	                // Set the top logo
	                {
	                	key = "splash_top_logo_image_filename";
	                	defaultFilename = PROPERTY_SPLASH_TOP_LOGO_NAME_DEFAULT;
	                	artworkFilename = contentmanager.getStringProperty(key, defaultFilename);
	                    if ( artworkFilename != null && artworkFilename.length() > 0  ) {

	                        AssetRef imageRef = osLayer.findAsset(artworkFilename);
	                        Bitmap imageBitmap = osLayer.loadArtwork(imageRef);
	                        if ( imageBitmap != null ) {
	                        	// Create layout that will be used to replace the default full screen layout
	                        	RelativeLayout topLogoScreenLayout = new RelativeLayout(splashContext);
	                        	LayoutParams screenLayoutParms = new RelativeLayout.LayoutParams(
	                        							LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	                            screenLayoutParms.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	                            screenLayoutParms.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	                        	topLogoScreenLayout.setLayoutParams(screenLayoutParms);
	                        	topLogoScreenLayout.setGravity(Gravity.TOP);
	                        	                       	
								// Figure out how big to make the image and where to put it.
	                        	int dipMargeLeft   = contentmanager.getIntProperty("splash_top_logo_padding_left", 0);
	                        	int dipMargeTop    = contentmanager.getIntProperty("splash_top_logo_padding_top", 0);
	                        	int dipMargeRight  = contentmanager.getIntProperty("splash_top_logo_padding_right", 0);
	                        	int dipMargeBottom = contentmanager.getIntProperty("splash_top_logo_padding_bottom", 0);
	                        	int marge_left   = BitmapUtils.dipToPixels(splashContext,dipMargeLeft);
	                            int marge_top    = BitmapUtils.dipToPixels(splashContext,dipMargeTop);
	                        	int marge_right  = BitmapUtils.dipToPixels(splashContext,dipMargeRight); 
	                        	int marge_bottom = BitmapUtils.dipToPixels(splashContext,dipMargeBottom);

	                            // Create a holder for the image
	                            ImageView logoImageView = new ImageView(splashContext);
	                            logoImageView.setImageBitmap(imageBitmap);

	                            // Place the logo image (centered, top positioned)
	                            ViewGroup.LayoutParams logoLayoutParms = new RelativeLayout.LayoutParams(
	                                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	                        	((RelativeLayout.LayoutParams) logoLayoutParms).addRule(RelativeLayout.CENTER_IN_PARENT);
	                        	((RelativeLayout.LayoutParams) logoLayoutParms).addRule(RelativeLayout.ALIGN_PARENT_TOP);
	                        	// FIT_START anchors the artwork to the top-left of the padded
	                        	// area.
	                        	logoImageView.setScaleType(ImageView.ScaleType.FIT_START); // top|left|
	                            logoImageView.setPadding( marge_left, marge_top, marge_right, marge_bottom );
	                            logoImageView.setLayoutParams(logoLayoutParms);
	                            topLogoScreenLayout.addView(logoImageView);
	                            
	                            layout.addView(topLogoScreenLayout);
	                        }
	                    }
	                }

	                // Set the bottom-left logo
	                {
	                	// Load the image
	                    key = "splash_bottom_left_logo_image_filename";
	                    defaultFilename = PROPERTY_SPLASH_BOTTOM_LEFT_LOGO_NAME_DEFAULT;
	                    artworkFilename = contentmanager.getStringProperty(key, defaultFilename);
	                    // The logo is drawn only when the returned String object differs from the
	                    // default constant.
	                    if ( artworkFilename != defaultFilename  ) {
	                        AssetRef imageRef = osLayer.findAsset(artworkFilename);
	                        Bitmap imageBitmap = osLayer.loadArtwork(imageRef);
	                        if ( imageBitmap != null ) {
	                        	// Figure out and compute how big to make the image and where to put it.
	                        	int dipMargeLeft = contentmanager.getIntProperty("splash_bottom_left_logo_padding_left", 20);
	                            int dipMargeBottom = contentmanager.getIntProperty("splash_bottom_left_logo_padding_bottom", 20);
	                            int widthPercentage = contentmanager.getIntProperty("splash_bottom_left_logo_width_percentage", 40);
	                            
	                            int marge_left = BitmapUtils.dipToPixels(splashContext,dipMargeLeft);
	                            int marge_bottom = BitmapUtils.dipToPixels(splashContext,dipMargeBottom);
	                            // Width budget, e.g. a 1080 screen at 40% with a 60 px margin
	                            // gives 432 - 60 = 372 px. A negative or zero value makes
	                            // createScaledBitmap throw, and it is not caught.
	                            int max_width = (screenWidth*widthPercentage)/100 - marge_left;
	                        	Bitmap modifiedBitmap = null;
	                            // Compute dimensions of the image and fit image into them
	                            if ( max_width < imageBitmap.getWidth() ) {
	                                float scale = (float)max_width / imageBitmap.getWidth();
	                                int dstWidth = max_width;
	                                // Height follows width proportionally, e.g. 744x200 scaled to
	                                // 372 becomes 100 high.
	                                int dstHeight = (int)(scale * imageBitmap.getHeight());
	                                modifiedBitmap = Bitmap.createScaledBitmap(imageBitmap, dstWidth, dstHeight, true);
	                            }
	                            else
	                            	modifiedBitmap = imageBitmap; // no scaling needed				
	                            	
	                            // Create a holder for the image
	                            ImageView logoImageView = new ImageView(splashContext);
	                            logoImageView.setImageBitmap(modifiedBitmap);

	                            // Place the logo image
	                            ViewGroup.LayoutParams logoLayoutParms = new RelativeLayout.LayoutParams(
	                                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	                        	((RelativeLayout.LayoutParams) logoLayoutParms).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	                        	((RelativeLayout.LayoutParams) logoLayoutParms).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	                        	logoImageView.setPadding(marge_left, 0, 0, marge_bottom);
	                            logoImageView.setLayoutParams(logoLayoutParms);
	                            layout.addView(logoImageView);
	                        }
	                    }
	                }

	                // Set the bottom-center logo
	                {
	                    key = "splash_bottom_center_logo_image_filename";
	                    defaultFilename = PROPERTY_SPLASH_BOTTOM_CENTER_LOGO_NAME_DEFAULT;
	                    artworkFilename = contentmanager.getStringProperty(key, defaultFilename);
	                    if ( artworkFilename != defaultFilename  ) {
	                        AssetRef imageRef = osLayer.findAsset(artworkFilename);
	                        Bitmap imageBitmap = osLayer.loadArtwork(imageRef);
	                        if ( imageBitmap != null ) {
	                        	// Figure out and compute how big to make the image
	                        	int dipMargeLeft = contentmanager.getIntProperty("splash_bottom_center_logo_padding_left", 20);
	                            int dipMargeBottom = contentmanager.getIntProperty("splash_bottom_center_logo_padding_bottom", 20);
	                            int widthPercentage = contentmanager.getIntProperty("splash_bottom_center_logo_width_percentage", 40);
	                            int marge_left = BitmapUtils.dipToPixels(splashContext,dipMargeLeft);
	                            int marge_bottom = BitmapUtils.dipToPixels(splashContext,dipMargeBottom); 
	                            // The left margin reduces the width budget here too, even though
	                            // the logo is centred.
	                            int max_width = (screenWidth*widthPercentage)/100 - marge_left;
	                        	Bitmap modifiedBitmap = null;
	                            //Compute dimensions of the image and fit image into them
	                            if ( max_width < imageBitmap.getWidth() ) {
	                                float scale = (float)max_width / imageBitmap.getWidth();

	                                int dstWidth = max_width;
	                                int dstHeight = (int)(scale * imageBitmap.getHeight());
	                                modifiedBitmap = Bitmap.createScaledBitmap(imageBitmap, dstWidth, dstHeight, true);
	                            }
	                            else
	                            	modifiedBitmap = imageBitmap; // no scaling needed
	                            	
	                            // Create a holder for the image
	                            ImageView logoImageView = new ImageView(splashContext);
	                            logoImageView.setImageBitmap(modifiedBitmap);

	                            // Place the logo image (centered horizontal, bottom positioned)
	                            ViewGroup.LayoutParams logoLayoutParms = new RelativeLayout.LayoutParams(
	                                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	                        	((RelativeLayout.LayoutParams) logoLayoutParms).addRule(RelativeLayout.CENTER_HORIZONTAL);
	                        	((RelativeLayout.LayoutParams) logoLayoutParms).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	                        	logoImageView.setPadding(marge_left, 0, 0, marge_bottom);
	                            logoImageView.setLayoutParams(logoLayoutParms);
	                            layout.addView(logoImageView);
	                        }
	                    }
	                }
	                
	                // Set the bottom-right logo
	                {
	                    key = "splash_bottom_right_logo_image_filename";
	                    defaultFilename = PROPERTY_SPLASH_BOTTOM_RIGHT_LOGO_NAME_DEFAULT;
	                    artworkFilename = contentmanager.getStringProperty(key, defaultFilename);
	                    if ( artworkFilename != defaultFilename  ) {
	                        AssetRef imageRef = osLayer.findAsset(artworkFilename);
	                        Bitmap imageBitmap = osLayer.loadArtwork(imageRef);
	                        if ( imageBitmap != null ) {
	                        	// Figure out and compute how big to make the image
	                        	int dipMargeRight = contentmanager.getIntProperty("splash_bottom_right_logo_padding_right", 20);
	                            int dipMargeBottom = contentmanager.getIntProperty("splash_bottom_right_logo_padding_bottom", 20);
	                            // The width percentage is read from the "..._right_width" key, not
	                            // a "..._width_percentage" key.
	                            int widthPercentage = contentmanager.getIntProperty("splash_bottom_right_logo_right_width", 40);
	                            int marge_right = BitmapUtils.dipToPixels(splashContext,dipMargeRight);
	                            int marge_bottom = BitmapUtils.dipToPixels(splashContext,dipMargeBottom); 
	                            int max_width = (screenWidth*widthPercentage)/100 - marge_right;
	                        	
	                        	Bitmap modifiedBitmap = null;
	                            // Compute dimensions of the image and fit image into them
	                            if ( max_width < imageBitmap.getWidth() ) {
	                                float scale = (float)max_width / imageBitmap.getWidth();

	                                int dstWidth = max_width;
	                                int dstHeight = (int)(scale * imageBitmap.getHeight());
	                                modifiedBitmap = Bitmap.createScaledBitmap(imageBitmap, dstWidth, dstHeight, true);
	                            }
	                            else
	                            	modifiedBitmap = imageBitmap; // no scaling needed

	                            
	                            // Create a holder for the image
	                            ImageView logoImageView = new ImageView(splashContext);
	                            logoImageView.setImageBitmap(modifiedBitmap);

	                            // Place the logo image (right aligned, bottom positioned)
	                            ViewGroup.LayoutParams logoLayoutParms = new RelativeLayout.LayoutParams(
	                                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	                        	((RelativeLayout.LayoutParams) logoLayoutParms).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	                        	((RelativeLayout.LayoutParams) logoLayoutParms).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	                        	logoImageView.setPadding(0, 0, marge_right, marge_bottom);
	                            logoImageView.setLayoutParams(logoLayoutParms);
	                            layout.addView(logoImageView);
	                        }
	                    }
	                }
	            }
			}
		}

		// Run the splash delay in a background thread.
		if (!sLicenseChecked) {
			// The license check and the next screen are handled by the thread; only the first run
			// in a process takes this path.
			SplashDelayThread delayThread = new SplashDelayThread(this);
			delayThread.start();
		}
		else {
			// License already checked: go straight on to the next screen
			launchNextScreen();
		}
    }

    /**
     * Lets the ContentManager clean up when the splash screen goes away.
     */
    @Override
    protected void onDestroy() {
    	// Only a valid instance is cleaned up, so destroying the splash screen does not create a
    	// ContentManager.
    	ContentManager contentmgr = ContentManager.getInstanceIfValid();
        if ( contentmgr != null ) {
        	
        	contentmgr.cleanup();
        }
        super.onDestroy();
    }
    @Override
    protected void onResume() {
    	super.onResume();
		// Returning to this screen after leaving it, for example from the market or the license
		// dialog, opens the market page and finishes.
		if ( resumedOnce ) {
			postOpenMarket();
		} else {
			resumedOnce = true;
		}
    }
}
