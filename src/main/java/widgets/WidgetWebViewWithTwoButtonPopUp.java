package widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import app.config.BitmapUtils;

public class WidgetWebViewWithTwoButtonPopUp extends WidgetAbstractSuperClass {
	private WebView webView;
	private WidgetPopUpTwoButtonBar buttonBar;
	private ButtonBarListener buttonListener;
	private Object leftButtonData;
	private Object rightButtonData;
	private boolean showButtons;
	private int buttonBarHeight;
	private int viewHeight;

	// html data
	private WebViewClient webViewClient;
	private String baseUrl;
	private String htmlData;
	private String mimeType;
	private String encoding;
	private String historyUrl;

	public WidgetWebViewWithTwoButtonPopUp(Context context) {
		super(context);
		this.initialize(context);
	}

	public WidgetWebViewWithTwoButtonPopUp(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initialize(context);
	}

	public WidgetWebViewWithTwoButtonPopUp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initialize(context);
	}

	private void initialize(Context context) {
		this.webViewClient = null;
		this.baseUrl = null;
		this.viewHeight = -1;
		this.buttonBar = null;
		this.webView = null;
		this.buttonListener = null;
		this.leftButtonData = null;
		this.rightButtonData = null;
		// The bar height is 40 dip, stored in pixels.
		this.buttonBarHeight = BitmapUtils.dipToPixels(context, 40);
		this.buildWebView(context, false);
	}

	private void buildWebView(Context context, boolean displayButtons) {
		// 1) Remove the old views
		//----------------------------------------------------------------------------
		this.removeAllViews();

		// 2) Determine the height of the webview
		//----------------------------------------------------------------------------
		// Before the first measure the height is not known: the web view fills the parent and
		// leaves the bar's height free at the bottom.
		int wHeight = (this.viewHeight > 0) ? this.viewHeight : RelativeLayout.LayoutParams.FILL_PARENT;
		if (displayButtons && wHeight > 0) wHeight -= this.buttonBarHeight;

		// 3) Create a new webview
		//----------------------------------------------------------------------------
		this.webView = new WebView(context);
		this.webView.setId(31);
		this.webView.setVerticalScrollbarOverlay(true);
		this.webView.setBackgroundColor(0x00000000);

		// 2) Enable JavaScript
		//----------------------------------------------------------------------------
		this.webView.getSettings().setJavaScriptEnabled(true);

		// 3) Set the web view client
		//----------------------------------------------------------------------------
		if (null != this.webViewClient) {
			this.webView.setWebViewClient(this.webViewClient);
		}

		// 4) Load html data
		//----------------------------------------------------------------------------
		if (null != this.baseUrl) {
			// Data is reloaded only if loadHtmlData has stored a base URL.
			this.webView.loadDataWithBaseURL(this.baseUrl, this.htmlData, this.mimeType, this.encoding, this.historyUrl);
		}

		// 5) Create and add the layout params
		//----------------------------------------------------------------------------
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, wHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		if (displayButtons && wHeight < 0) params.bottomMargin = this.buttonBarHeight;
		this.webView.setLayoutParams(params);
		this.addView(this.webView);

		// 6) If there's a button bar, create it
		//----------------------------------------------------------------------------
		if (displayButtons) {
			this.buttonBar = new WidgetPopUpTwoButtonBar(context);
			this.buttonBar.setId(37);
			this.buttonBar.setVisibility(View.VISIBLE);
			this.showButtons = true;
			this.buttonBar.setButtonTags(this.leftButtonData, this.rightButtonData);
			this.buttonBar.setListener(this.buttonListener);
			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, this.buttonBarHeight);
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// The bar sits at the bottom; the web view is shortened by the bar height to make
			// room (below a web view that fills the parent, the bar would get no height).
			if (wHeight > 0) buttonParams.addRule(RelativeLayout.BELOW, this.webView.getId());
			this.buttonBar.setLayoutParams(buttonParams);
			this.addView(this.buttonBar);
		}
	}

	/**
	 * Sets the WebViewClient for the webview. The client is kept and also applied
	 * to webviews created later.
	 *
	 * @param client
	 *           the client for the webview
	 */
	public final void setWebViewClient(WebViewClient client) {
		this.webViewClient = client;
		// This relies on webView being non-null, which initialize always ensures.
		this.webView.setWebViewClient(this.webViewClient);
	}

	/**
	 * Loads the given data into the webview. The data is kept and reloaded into
	 * webviews created later.
	 *
	 * @param baseUrl
	 *           the URL to use as the page's base URL
	 * @param data
	 *           a String of data in the given encoding
	 * @param mimeType
	 *           the MIMEType of the data, e.g. 'text/html'
	 * @param encoding
	 *           the encoding of the data
	 * @param historyUrl
	 *           the URL to use as the history entry
	 */
	public final void loadHtmlData(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		this.baseUrl = baseUrl;
		this.htmlData = data;
		this.mimeType = mimeType;
		this.encoding = encoding;
		this.historyUrl = historyUrl;
		this.webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	/**
	 * Sets the listener for the left and right buttons and the data associated with each button
	 *
	 * @param listener
	 *           the listener to be invoked when a button is touched
	 * @param leftButtonData
	 *           the data to associate with the left button
	 * @param rightButtonData
	 *           the data to associate with the right button
	 */
	public final void setButtonListener(ButtonBarListener listener, Object leftButtonData, Object rightButtonData) {
		this.buttonListener = listener;
		this.leftButtonData = leftButtonData;
		this.rightButtonData = rightButtonData;
		if (null != this.buttonBar) {
			this.buttonBar.setButtonTags(this.leftButtonData, this.rightButtonData);
			this.buttonBar.setListener(this.buttonListener);
		}
	}

	/**
	 * Set the visibility of the buttons.
	 *
	 * @param visible
	 *           true if the bar should display, false otherwise
	 */
	public final void setButtonsVisible(boolean visible) {
		// A call that asks for the current state does not rebuild, so the page does not reload.
		if (visible == this.showButtons) return;
		this.buildWebView(this.getContext(), visible);
		this.showButtons = visible;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 1) Measure the child views
		//----------------------------------------------------------------------------
		this.measureContent(widthMeasureSpec, heightMeasureSpec);

		// 2) Set the height
		//----------------------------------------------------------------------------
		this.viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
	}
}
