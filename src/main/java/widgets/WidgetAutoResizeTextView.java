package widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that re-sizes itself at various times to fit within its width and height bounds.
 */
public class WidgetAutoResizeTextView extends TextView {
    /**
     */
    private static final Canvas scratchCanvas = new Canvas();

    private boolean needsResize = false;
    private float sizeLimit = 0;

    private float minTextSize = 8.0f;

    private float spacingMultiplier = 1.0f;
    private float spacingAdd = 0.0f;

    private float originalTextSize;
    private boolean enableEllipsis = true;
    
    private WidgetEventListener listener;
    
    public WidgetAutoResizeTextView(final Context context) {
    	this(context, null);
    }
    public WidgetAutoResizeTextView(final Context context, final AttributeSet attrs) {
	 	this(context, attrs, 0);
    }
    /**
    @param  final Context context
    @param  final AttributeSet attrs
    @param  final int defStyle
    */
    public WidgetAutoResizeTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        originalTextSize = getTextSize(); 
    }

    /**
     * Sets the lower text size limit to 20 and triggers an invalidate and request layout for the view.
     */
    public final void resetMinSize() {
    	// Raises the lower limit from the default of 8 to 20, so shrinking stops earlier.
    	minTextSize = 20.0f;
    	this.requestLayout();
    	this.invalidate();
    }
    /**
     * Set the upper text size limit, in scaled points like setTextSize(float), kept in pixels.
     * Also triggers an invalidate and request layout for the view.
     * @param final float sizeLimit
     */
    public final void setSizeLimit(final float sizeLimit) {
        this.sizeLimit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeLimit, getResources().getDisplayMetrics());
        this.requestLayout();
        this.invalidate();
    }
    /**
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        if (this.needsResize){
            final int widthLimit = getWidth();
            final int heightLimit = getHeight();
            final CharSequence text = getText();
            // Do not resize if the view does not have dimensions or there is no text
            if (text != null && text.length() != 0 && heightLimit > 0 && widthLimit > 0) {
                // Get the desired text size for a width constraint
                final TextPaint textPaint = this.getPaint();
                float targetTextSize = textPaint.getTextSize();
                
                if (this.sizeLimit > 0) {
                	// The upper limit only caps the original size; it never makes text larger than
                	// originalTextSize.
                	targetTextSize = Math.min(this.originalTextSize, this.sizeLimit);
                } else {
                   	targetTextSize = this.originalTextSize;           	
                }
               
                int textHeight;
                
                while(true) {
                	
                    textPaint.setTextSize(targetTextSize);
                    final StaticLayout layout = new StaticLayout(text, textPaint, widthLimit, Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, false);
                    layout.draw(scratchCanvas);
                    textHeight = layout.getHeight();
                    
                    // Stops once the text fits or the size has reached the minimum; the negated
                    // comparison also ends the loop if the size is NaN.
                    if (textHeight <= heightLimit || !(targetTextSize > this.minTextSize)) {
                    	break;
                    } else {
                    	// Shrinks 2px per pass but never below the minimum, e.g. 15 with minimum 8
                    	// goes 13, 11, 9, 8, then stops.
                    	targetTextSize = Math.max(targetTextSize - 2.0f, this.minTextSize);
                    }
                }
                
                
                // Still too tall at the minimum size: cut the text and end it with an ellipsis
                if (this.enableEllipsis && (targetTextSize == this.minTextSize && textHeight > heightLimit)) {
                	StaticLayout layout = new StaticLayout(text, textPaint, widthLimit, Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, false);
                	layout.draw(scratchCanvas);
                	// The line containing the bottom edge is only partly visible, so the last
                	// whole line is the one above it; this is -1 when the first line already
                	// crosses the bottom, and then there is no whole line to keep and nothing is cut.
                	final int lineNum = layout.getLineForVertical(heightLimit) - 1;
                	if (lineNum >= 0) {
                		int lineStart  = layout.getLineStart(lineNum);
                		int lineEnd = layout.getLineEnd(lineNum);
                		float lineWidth = layout.getLineWidth(lineNum);
                		float ellw = textPaint.measureText("...");
                		// Drops one character per pass until the line plus the ellipsis fits the
                		// width.
                		while(widthLimit < (lineWidth + ellw)) {
                			lineEnd--;
                			lineWidth = textPaint.measureText(text.subSequence(lineStart, lineEnd + 1).toString());
                		}
                		// Calling setText triggers onTextChanged, which sets needsResize again and
                		// restores the original size, so the next draw re-fits the shortened text.
                		this.setText(text.subSequence(0, lineEnd) + "...");
                	}
                }
                
                
                // Applies the fitted size to the paint used by super.onDraw; the text size setters
                // are bypassed, so originalTextSize keeps the unshrunk size.
                textPaint.setTextSize(targetTextSize);            	
                setLineSpacing(this.spacingAdd, this.spacingMultiplier);
                if(this.listener != null) {
                	WidgetEventListener listener = this.listener;
                }

                
                // Cleared only when a fit was attempted; with no text or no size the flag stays
                // set and the next draw tries again.
                this.needsResize = false;
            }
        }
        super.onDraw(canvas);
    }
    /**
    @param final int w
    @param final int h
    @param final int oldw
    @param final int oldh
     */
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // Refit only on a real size change; the default TextView handling of size changes is not
        // called.
        if (w != oldw || h != oldh) {
            this.needsResize = true;
        }
    }
    /**
    @param final CharSequence text
    @param final int start
    @param final int before
    @param final int after
     */
    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        this.needsResize = true;
        // Every text change starts fitting again from the original size; the upper limit set
        // with setSizeLimit stays.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX , this.originalTextSize);
    }
    /**
    @param final float spacingAdd
    @param final float spacingMultiplier
     */
    @Override
    public void setLineSpacing(final float spacingAdd, final float spacingMultiplier) {
        super.setLineSpacing(spacingAdd, spacingMultiplier);
        // Kept so the fitting layouts measure with the same spacing as the drawn text.
        this.spacingMultiplier = spacingMultiplier;
        this.spacingAdd = spacingAdd;
    }
    /**
    @param final float size
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // Caching after super stores the size in pixels, whatever unit the caller used.
        this.originalTextSize = getTextSize();
    }
    /**
    @param final int unit
    @param final float size
     */
    @Override
    public void setTextSize(final int unit, final float size){
        super.setTextSize(unit, size);
        this.originalTextSize = getTextSize();
    }

}
