// Stand-in for the AdWhirl mediation class com.adwhirl.AdWhirlLayout.
// This is NOT the real library: a plain empty View that fetches and shows no ad and takes no space.
package com.adwhirl;

import android.app.Activity;
import android.view.View;

public class AdWhirlLayout extends View {
    private final String key;
    private AdWhirlInterface adWhirlInterface;
    private int maxWidth;
    private int maxHeight;

    public interface AdWhirlInterface {
        void adWhirlGeneric();
    }

    public AdWhirlLayout(Activity activity, String key) {
        super(activity);
        this.key = key;
    }

    /** Kept only; it is never called back. */
    public void setAdWhirlInterface(AdWhirlInterface adWhirlInterface) {
        this.adWhirlInterface = adWhirlInterface;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
