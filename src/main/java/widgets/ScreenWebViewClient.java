package widgets;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvevik.android.sccvc.ActivityNomadScreen;

// A WebViewClient that lets the attached screen decide about URL loading
// and uses the back key to go back in the page history.
public class ScreenWebViewClient extends WebViewClient {
	// Members vars
	//--------------------------------------------------------------------------------
	private ActivityNomadScreen screen;

	// Constructors
	//--------------------------------------------------------------------------------
	private ScreenWebViewClient() {}

	public ScreenWebViewClient(ActivityNomadScreen aScreen) {
		this.screen = aScreen;
	}

	// WebViewClient delegate methods
	//--------------------------------------------------------------------------------
	@Override
	public boolean shouldOverrideKeyEvent (WebView view, KeyEvent event) {
		// The back key walks the page history first; only at the first page does the key go on.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && view.canGoBack()) {
			view.goBack();
			return true;
		}
		return super.shouldOverrideKeyEvent(view, event);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (null != this.screen) {
			// true means the screen has handled the URL and the web view does not load it.
			return this.screen.handleUrl(url);
		}
		// Without a screen, every URL loads in the web view.
		return false;
	}
}
