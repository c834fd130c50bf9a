package widgets;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zenvevik.android.sccvc.ActivityNomadScreen;

// Tells the screen when a page starts loading and when it has finished.
public final class ProgressWebChromeClient extends WebChromeClient {
	// Member vars
	//--------------------------------------------------------------------------------
	private ActivityNomadScreen screen;
	/**
	 * Ensures onLoadingStarted fires once per load and not on every progress step below 100.
	 */
	private boolean loading;

	// Initializes the object
	//--------------------------------------------------------------------------------
	public ProgressWebChromeClient() {
		this.screen = null;
	}

	// Sets the appropriate screen for this web view client
	//--------------------------------------------------------------------------------
	public final void setScreen(ActivityNomadScreen aScreen) {
		this.screen = aScreen;
		// Resets the flag so a new screen gets its own start notification.
		this.loading = false;
	}

	// Notifies the screen once when loading starts and again when it completes
	//--------------------------------------------------------------------------------
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		if (null != this.screen) {
			if (!this.loading && (newProgress < 100)) {
				this.screen.onLoadingStarted();
				this.loading = true;
			} else if (newProgress >= 100) {
				this.screen.onLoadingFinished();
				this.loading = false;
			}
		}
	}
}
