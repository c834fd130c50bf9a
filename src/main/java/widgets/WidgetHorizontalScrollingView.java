/*
 * Horizontal scroll view that, on construction, puts a single LinearLayout inside itself and
 * records half the display width; both constructors share initLayout.
 */
package widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class WidgetHorizontalScrollingView extends HorizontalScrollView {
    private Context context = null;
    private LinearLayout container;
    private int halfScreenWidth;
    private float scrollFactor;

    int scrollOffset = 0;

    public WidgetHorizontalScrollingView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }
    public WidgetHorizontalScrollingView(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    private final void initLayout(Context c){
        this.context = c;

        container = new LinearLayout(c);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(lp);

        // A HorizontalScrollView takes only one direct child, so any further content has to go
        // into this container rather than into the scroll view.
        this.addView(container);

        // The halving is integer division, so a 1080-pixel display gives 540 and a 1081-pixel
        // display also gives 540.
        halfScreenWidth = ((WindowManager)c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        halfScreenWidth = halfScreenWidth / 2;

        scrollFactor = 1.0f;    }
}
