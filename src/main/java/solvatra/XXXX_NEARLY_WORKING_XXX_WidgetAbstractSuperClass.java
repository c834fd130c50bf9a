/*
 * A RelativeLayout subclass that adds no behavior of its own. Its two constructors forward the
 * context, the attributes and the optional default style straight to RelativeLayout.
 */
package solvatra;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class XXXX_NEARLY_WORKING_XXX_WidgetAbstractSuperClass extends RelativeLayout {

    //derived widget mandatory constructors
    public XXXX_NEARLY_WORKING_XXX_WidgetAbstractSuperClass(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XXXX_NEARLY_WORKING_XXX_WidgetAbstractSuperClass(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
