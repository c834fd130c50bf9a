package widgets;

import android.webkit.WebView;

import com.zenvevik.android.sccvc.ActivityNomadScreen;

// Similar to ScreenWebViewClient except when a page has finished loading
// it scrolls to the top of the page
public final class TopScrollWebViewClient extends ScreenWebViewClient {
	// Constructor
	//--------------------------------------------------------------------------------
	public TopScrollWebViewClient(ActivityNomadScreen aScreen) {
		super(aScreen);
	}

	// WebViewClient delegate method. Scrolls the page up after it's been loaded
	//--------------------------------------------------------------------------------
	@Override
	public final void onPageFinished(WebView view, String url) {
		// With true, pageUp jumps to the very top, not just one page up.
		view.pageUp(true);
	}
}
