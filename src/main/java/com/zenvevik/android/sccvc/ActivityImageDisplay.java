package com.zenvevik.android.sccvc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.assets.AssetLoader;
import app.assets.AssetRef;
import app.content2.ContentManager;
import com.zenvevik.android.parser.MediaRecord;
import widgets.BitmapWidget;

public class ActivityImageDisplay extends Activity {

    private ContentManager model;
    private AssetLoader   imageLoader;
    /**
     * Set from settings in onCreate with a default of 3000; stays 0 when no model exists at
     * creation, so hideRunnable is then posted after only 100 ms.
     */
    private int           captionDurationMillis;
    private String        infoMarkFile;
    private Handler       handler = new Handler();
    private Runnable      hideRunnable;

           /**
            * Uptime at which the caption is due to hide, reset on each show.
            */
           protected long hideAtMillis;
    private BitmapWidget  image       = null;
    private ImageView     infoMark;
    private TextView      caption     = null;
           /**
            * True only after the mark bitmap loads in onCreate; infoMark can still be non-null
            * while this is false if the model was absent at creation.
            */
           protected boolean hasInfoMark;
           protected boolean hasCaption = false;

    /**
     * Same uptime clock that Handler.postDelayed uses, so hideAtMillis and the posted delay are
     * measured alike.
     */
    protected static long getUptimeMillis() {
        return SystemClock.uptimeMillis();
    }

    private void hideViews() {
        if (caption != null) {
            image.setVisibility(View.GONE);
        }
        if (image != null) {
            caption.setVisibility(View.GONE);
        }
    }

    /**
     * Showing the caption hides the mark and schedules hideRunnable 100 ms past the deadline: with
     * the default 3000, hideAtMillis is now plus 3000 and the runnable fires after 3100 ms. Other
     * values show the mark only when both mark and caption exist, otherwise hide any mark view.
     */
    protected final void setCaptionVisibility(int value) {
        caption.setVisibility(value);
        if (value == View.VISIBLE) {
            if (hasInfoMark) infoMark.setVisibility(View.GONE);
            hideAtMillis = getUptimeMillis() + captionDurationMillis;
            handler.postDelayed(hideRunnable, captionDurationMillis + 100);
        } else if ((hasInfoMark) && (hasCaption)) {
            infoMark.setVisibility(View.VISIBLE);
        } else if (infoMark != null) {
            infoMark.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nomadscreen);
        // May be null; the settings then keep their field defaults and onResume tries again for
        // the model and loader.
        model = ContentManager.getInstanceIfValid();
        if (model != null) {
            imageLoader = model.getAssetLoader();
            captionDurationMillis = 
                model.getIntSetting(
                        "full_image_display_caption_duration_millis", 3000
                );
            infoMarkFile = model.getSetting(
                    "full_image_information_mark_file",
                    "artwork/round_information_mark.png"
                    );
        } else {
            imageLoader = null;
        }
        hideRunnable = new HideControlsRunnable(this);
        Context context = getApplicationContext();
        ImageDisplayClickListener cl = new ImageDisplayClickListener(this);
        image = new BitmapWidget(context);
        if (image != null) {
            image.setId(2);
            image.setOnClickListener(cl);
        }
        caption = new TextView(context);
        if (caption != null) {
            caption.setId(3);
            caption.setBackgroundColor(Color.BLACK);
            caption.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        hasInfoMark = false;
        infoMark = new ImageView(context);
        if (infoMark != null && model != null) {
            infoMark.setId(5);
            // Only with the model at creation; without it the mark stays hidden and unattached.
            int pixels = model.getIntSetting(
                    "full_image_information_mark_size_dips", 36);
            // If this bitmap fails to load, infoMark becomes null and hasInfoMark stays false, so
            // later code checks one of them before touching the mark.
            Bitmap b = imageLoader.loadBitmap(infoMarkFile, context, pixels);
            if (b != null) {
                infoMark.setImageBitmap(b);
                hasInfoMark = true;
            } else {
                infoMark = null;
            }
        }
        // layout the infomark image and text view - first, create
        // and initialise
        View hostView = findViewById(R.id.nomadscreen_shell);
        RelativeLayout layout = null;
        // Views are attached only when the shell is a RelativeLayout; otherwise they are built but
        // never shown.
        if ((hostView != null) && (hostView instanceof RelativeLayout)) {
            layout = (RelativeLayout) hostView;
        }
        if (layout != null) {
            FrameLayout.LayoutParams shellParams =
                new FrameLayout.LayoutParams(-1, -1);
            layout.setBackgroundColor(Color.BLACK);
            layout.setLayoutParams(shellParams);
            RelativeLayout images = new RelativeLayout(context);
            RelativeLayout.LayoutParams imageParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            images.addView(image, lp);
            lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            if (caption != null) {
                // The image container and caption are added only when the caption exists; the
                // caption, pinned to the bottom, overlays the image area.
                layout.addView(images, imageParams);
                layout.addView(caption, lp);
            }
            if (hasInfoMark) {
                lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Bottom-right corner, inset 20 pixels from the right and bottom edges.
                lp.setMargins(0, 0, 20, 20);
                layout.addView(infoMark, lp);
            }
        }
    }

    @Override
    protected void onPause() {
        // stop any in-progress caption hide runnable
        handler.removeCallbacks(hideRunnable);
        // Drops any pending hide so it cannot run while paused; the next resume posts it again if
        // a caption is shown.
        super.onPause();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Retry the model and loader that may have been missing at creation; if either is still
        // unavailable, hide the views and stop.
        if (model == null) {
            model = ContentManager.getInstanceIfValid();
            if (model == null) {
                hideViews();
                return;
            }
        }
        if (imageLoader == null) {
            imageLoader = model.getAssetLoader();
            if (imageLoader == null) {
                hideViews();
                return;
            }
        }
        MediaRecord record = model.getCurrentMedia();
        if (record == null) {
            hideViews();
        } else {
            StringBuilder sb = new StringBuilder();
            // Builds the large-file path, adding a prefix to names that start with an underscore:
            // "_a.jpg" gives "application/content/assets/aapt_a.jpg", while "a.jpg" gives
            // "application/content/assets/a.jpg".
            sb.append("application/content/assets");
            sb.append("/");
            if (record.largeFileName.startsWith("_")) sb.append("aapt");
            sb.append(record.largeFileName);
            String filename = sb.toString();
            String copyright = record.copyright;
            String type = record.kind.toLowerCase();
            AssetRef asset = imageLoader.findAsset(filename);
            // Fall back to the record's regular file when the large asset is missing or the kind
            // is not image, compared without case.
            if ((!asset.exists()) || (!type.equalsIgnoreCase("image"))) {
                filename = "application/content/assets/" + record.fileName;
                asset = imageLoader.findAsset(filename);
            }
            if (image != null) {
                Bitmap b = imageLoader.loadArtwork(asset);
                if (b != null) {
                    image.setImageBitmap(b);
                    image.setVisibility(View.VISIBLE);
                } else {
                    image.setVisibility(View.GONE);
                }
            }
            hasCaption = false;
            if (caption != null) {
                caption.setText(copyright);
                if (!"".equals(copyright)) {
                    hasCaption = true;
                    setCaptionVisibility(View.VISIBLE);
                } else {
                    setCaptionVisibility(View.GONE);
                }
            }
        }
    }
}
