/*
 * RelativeLayout that, through either constructor, starts with lastWidth and lastHeight at -1 and
 * an empty positions map, all set in initState.
 */
package widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class WidgetDynamicDisplayPane extends RelativeLayout {
    private int lastWidth;
    private int lastHeight;
    private Map positions;
    public WidgetDynamicDisplayPane(Context con, AttributeSet attrs) {
        super(con, attrs);
        this.initState();
    }
    public WidgetDynamicDisplayPane(Context con, AttributeSet attrs, int defStyle) {
        super(con, attrs, defStyle);
        this.initState();
    }
    /**
     * Both constructors call this after super, so the pane starts in the same state however it is
     * created.
     */
    private final void initState() {
        this.lastWidth = -1;
        this.lastHeight = -1;
        this.positions = new HashMap();
    }
}
