/*
 * Map balloon: a FrameLayout that wraps a LinearLayout container. The balloon_overlay layout is
 * inflated into the container, providing title and snippet text views and a close button that
 * hides the container.
 */
package map.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;
import com.zenvevik.android.sccvc.R;

public final class BalloonView extends FrameLayout {
	private TextView titleView;
	private TextView snippetView;
	LinearLayout container;
	
	public BalloonView(Context context, int balloonOffset) {
		super(context);
		
		// 10 px of padding left and right, plus balloonOffset as extra space below the content.
		setPadding(10, 0, 10, balloonOffset);
		
		container = new LinearLayout(context);
		container.setVisibility(VISIBLE);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with container as the root attaches the layout to it, so v is the container
		// and the lookups search its children.
		View v = inflater.inflate(R.layout.balloon_overlay, container);
			
		titleView = (TextView)v.findViewById(R.id.balloon_item_title);
		snippetView = (TextView)v.findViewById(R.id.balloon_item_snippet);
		
		ImageView closeButton = (ImageView)v.findViewById(R.id.close_img_button);
		closeButton.setOnClickListener(new BalloonCloseListener(this));
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;
		addView(container, params);
	}
	
	/**
	 * Shows the container again in case the close button hid it. Whichever of title and snippet is
	 * null is hidden, so no empty line is left.
	 */
	public final void setItem(OverlayItem item) {
		container.setVisibility(VISIBLE);
		
		if (item.getTitle() != null) {
			titleView.setVisibility(VISIBLE);
			titleView.setText(item.getTitle());
		} else {
			titleView.setVisibility(GONE);
		}

		if (item.getSnippet() != null) {
			snippetView.setVisibility(VISIBLE);
			snippetView.setText(item.getSnippet());			
		} else {
			snippetView.setVisibility(GONE);
		}
	}
}
