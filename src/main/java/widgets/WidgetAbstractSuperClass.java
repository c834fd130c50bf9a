package widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base RelativeLayout for the app's widgets; lets subclasses run the
 * default measure and layout passes.
 */
public class WidgetAbstractSuperClass extends RelativeLayout {
	/**
	@param android.content.Context context
	 */
	public WidgetAbstractSuperClass(Context context) {
		super(context);
	}
	/**
	@param android.content.Context context
	@param AttributeSet set
	 */
	public WidgetAbstractSuperClass(Context context, AttributeSet set) {
		super(context, set);
	}
	/**
	@param android.content.Context context
	@param AttributeSet set
	@param int defStyle
	 */
	public WidgetAbstractSuperClass(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
	}
	/**
	@param int wms
	@param int hms
	 */
	final protected void measureContent(int wms, int hms) {
		// Calls RelativeLayout's own measure pass directly, so a subclass that overrides onMeasure
		// can still run the default measurement; final so subclasses cannot redirect it.
		super.onMeasure(wms, hms);
	}
	/**
	@param boolean changed
	@param int l
	@param int t
	@param int r
	@param int b
	 */
	final protected void layoutContent(boolean changed, int l, int t, int r, int b) {
		// Runs RelativeLayout's default child layout with the same bounds, for subclasses that
		// override onLayout.
		super.onLayout(changed, l, t, r, b);
	}
    /**
     * Hook for subclasses; does nothing by default.
     */
    public void notifyChanged() {

    }

}
