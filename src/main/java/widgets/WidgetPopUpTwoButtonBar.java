/*
 * Bar of two buttons, Delete and Cancel, laid out side by side and stretched to fill the width.
 * init creates both buttons with the button texture, wires them to DeleteClickListener and
 * CancelClickListener built on this bar, and places Cancel to the right of Delete by id.
 * setButtonTags attaches a caller object to each button. onMeasure resets the buttons' padding so
 * the pair spans the bar.
 */
package widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.config.BitmapUtils;

public class WidgetPopUpTwoButtonBar extends WidgetAbstractSuperClass {

	// -------------------------------------------------------------------
	// Components
	// -------------------------------------------------------------------
	ButtonBarListener listener = null;
	Button deleteButton;
	Button cancelButton;
	
	private int buttonHeight;
	
	public WidgetPopUpTwoButtonBar(Context context) {super(context); init(context); }
	public WidgetPopUpTwoButtonBar(Context context, AttributeSet attrs) {super(context, attrs); init(context); }
	public WidgetPopUpTwoButtonBar(Context context, AttributeSet attrs, int defStyle) {super(context, attrs, defStyle); init(context);}

	// -------------------------------------------------------------------
	// METHODS
	// -------------------------------------------------------------------
	
	private void	init(Context context) {
		NinePatchDrawable deleteTexture;
		NinePatchDrawable cancelTexture;

		deleteTexture = BitmapUtils.loadNinePatchFromPackage(context, "button");
		cancelTexture = BitmapUtils.loadNinePatchFromPackage(context, "button");

		buttonHeight = BitmapUtils.dipToPixels(context, 40);
		
		deleteButton = new Button(context);
		// Cancel's RIGHT_OF rule refers to this id, so it must be set before that rule is built
		// and differ from Cancel's.
		deleteButton.setId(3);
		deleteButton.setTextSize(24);
		deleteButton.setText("Delete");
		deleteButton.setTag(null);
		if (deleteTexture != null) {
			deleteButton.setBackgroundDrawable(deleteTexture);
		}

		cancelButton = new Button(context);
		cancelButton.setId(5);
		cancelButton.setTextSize(24);
		cancelButton.setText("Cancel");
		cancelButton.setTag(null);
		if (cancelTexture != null) {
			cancelButton.setBackgroundDrawable(cancelTexture);
		}
		

		deleteButton.setOnClickListener(new DeleteClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
		
		// Both buttons are vertically centered; without lp2's RIGHT_OF rule they would overlap at
		// the left edge.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_VERTICAL);
		lp2.addRule(RelativeLayout.RIGHT_OF, deleteButton.getId());

		addView(deleteButton, lp);
		addView(cancelButton, lp2);
		
		this.setBackgroundColor(Color.DKGRAY);
	}

	public final void	setButtonTags(Object leftContext, Object rightContext) {
		deleteButton.setTag(leftContext);
		cancelButton.setTag(rightContext);
	}
	
	public final void setListener(ButtonBarListener listener) { this.listener = listener; }
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//Measure the children
		this.measureContent(widthMeasureSpec, heightMeasureSpec);
		int dW = MeasureSpec.getSize(widthMeasureSpec);
		
		//Widths of the buttons, without the padding set by an earlier pass
		int cDW = deleteButton.getMeasuredWidth() - deleteButton.getPaddingLeft() - deleteButton.getPaddingRight();
		int cCW = cancelButton.getMeasuredWidth() - cancelButton.getPaddingLeft() - cancelButton.getPaddingRight();
		
		// Width takes the spec size; height is the 40-dip button height plus 4 dips.
		this.setMeasuredDimension(dW, buttonHeight + BitmapUtils.dipToPixels(getContext(), 4));
		
		//Compute padding to stretch widgets
		int padding = (dW - cDW - cCW) /4;
		
		//Assign padding to View for even distribution of buttons
		int curTop = deleteButton.getPaddingTop();
		int curBot = deleteButton.getPaddingBottom();
		// The children were measured before this padding changed, so the new widths show on a
		// later measure pass.
		deleteButton.setPadding(padding, curTop, padding, curBot);
		
		curTop = cancelButton.getPaddingTop();
		curBot = cancelButton.getPaddingBottom();
		// Cancel's right padding takes what is left, so integer-division remainders land there and
		// the widths add up to dW: with dW 481 the padding stays 65 and the right side gets 66.
		cancelButton.setPadding(padding, curTop, dW - padding*3 - cDW - cCW,  curBot);
		
	}

}
