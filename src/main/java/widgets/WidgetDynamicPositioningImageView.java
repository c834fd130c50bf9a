package widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Handles positioning in the RelativeLayout object.
 */
public class WidgetDynamicPositioningImageView extends ImageView {
    /**
    * Maximum upscaling factor
    */
    private float maxScale = 3;

    /**
    @param   Context context
    */
    public WidgetDynamicPositioningImageView(Context context) {
        super(context);
    }
    /**
    @param  final Context context
    @param  final AttributeSet attrs
    */
    public WidgetDynamicPositioningImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
    @param  final Context context
    @param  final AttributeSet attrs
    @param  final int defStyle
    */
    public WidgetDynamicPositioningImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
    @param  final float max
     */
    public final void setMaxScale(final float max) {
        maxScale = max;
    }
    /**
    @param  Bitmap bitmap
    @param  int width
    @param  int height
    @param  double yPos
    @param  double xPos
    @param  double xScale
    @param  double yScale
    @return boolean success
     */
    public final boolean positionBitmap(Bitmap bitmap, int width, int height, double yPos, double xPos, double xScale, double yScale) {
        boolean ok = false;
        if (bitmap != null) {
            int bmWidth = bitmap.getWidth();
            int bmHeight = bitmap.getHeight();
            // input values are percentages in range of 0 to 100
            int xSize = (int) (width * xScale/100);
            int ySize = (int) (height * yScale/100);
            // rescale
            if (bmWidth != xSize || bmHeight != ySize) {
                float xScaleRatio = (float) xSize / bmWidth;
                float yScaleRatio = (float) ySize / bmHeight;
                // Upscaling happens only when both ratios exceed 1; otherwise the bitmap is scaled
                // down or left at 1.
                if (xScaleRatio > 1 && yScaleRatio > 1) {
                    // bitmap smaller than target area: scale up uniformly, limited to maxScale
                    if (!(xScaleRatio > 1 && xScaleRatio > 1)) {
                        xScaleRatio = 1;
                    }
                    if (!(yScaleRatio > 1 && yScaleRatio > xScaleRatio)) {
                        yScaleRatio = xScaleRatio;
                    }
                    // limits upscaling
                    if (yScaleRatio > maxScale) {
                        yScaleRatio = maxScale;
                    }
                } else {
                    if (!(xScaleRatio < 1 && xScaleRatio < 1)) {
                        xScaleRatio = 1;
                    }
                    if (!(yScaleRatio < 1 && yScaleRatio < xScaleRatio)) {
                        yScaleRatio = xScaleRatio;
                    }
                }
                // Determine the width and height of the scaled bitmap (same factor for both).
                int newBmWidth = (int) (bmWidth * yScaleRatio);
                int newBmHeight = (int) (yScaleRatio * bmHeight);
                // try to resize bitmap, may throw an exception
                try {
                    bitmap = Bitmap.createScaledBitmap(bitmap, newBmWidth,
                            newBmHeight, true);
                } catch (Exception e) {
                    // Scaling throws for a zero target size; nothing is positioned then.
                    return ok;
                }
            }
            // position
            int yPositionPx = (int) (height * yPos/100);
            int xPositionPx = (int) (width * xPos/100);
            // center
            xPositionPx -= (bitmap.getWidth() - xSize)/2;
            yPositionPx -= (bitmap.getHeight() - ySize)/2;
            // RelativeLayout params
            int l = xPositionPx;
            int t = yPositionPx;
            int r = xPositionPx + bitmap.getWidth();
            int b = yPositionPx + bitmap.getHeight();
            // set attributes to this view
            setAdjustViewBounds(true);
            setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The bitmap's size is both the minimum and the maximum bounds.
            setMinimumWidth(r - l);
            setMinimumHeight(b - t);
            setMaxWidth(r - l);
            setMaxHeight(b - t);
            // set bitmap
            setImageBitmap(bitmap);
            // set margins for positioning RelativeLayout
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // The placement comes only from the left and top margins against the parent's top-left
            // corner.
            params.setMargins(l, t, 0, 0);
            setLayoutParams(params);
            ok = true;
        }
        return ok;
    }

}
