/*
 * Configures a top banner from app configuration settings, each read with a fallback default, and
 * applies them through the banner's setters. The context is passed along to the padding and height
 * setters.
 */
package widgets;

import android.content.Context;
import android.graphics.Color;
import com.zenvevik.android.sccvc.Defaults;
import app.content2.AppConfig;

public final class ContentHeaderView extends WidgetTopBanner {

    public ContentHeaderView(Context context, AppConfig config) {

        super(context);

        String headerImageFilename = config.getSetting("top_header_image_filename", "platform/nomad_default_bkg_header.png");
        String textColor = config.getSetting("top_header_text_color", "#ffffffff");
        int textSize = config.getIntSetting("top_header_text_size", 24);
        int headerTextLeftPadding = config.getIntSetting("top_header_padding_left", 5);
        int headerImagePadding = config.getIntSetting("top_header_icon_padding", 5);
        int headerHeight = config.getIntSetting("top_header_height", -1);
        int headerSubTextSize = config.getIntSetting("top_header_subtext_size", -1);
        // Title and subtitle default to empty strings when they are not set.
        String headerTitle = config.getSetting("top_header_title", "");
        String headerSubTitle = config.getSetting("top_header_subtitle", "");
        String headerImageIconFilename = config.getSetting("top_header_logo_filename", Defaults.defaultHeaderLogo);

        // Default to white should the parsing of the hex value fail:
        int color = Color.WHITE;
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so in that
        // case the white default set above is kept.
        try {
            color = Color.parseColor(textColor);
        } catch (IllegalArgumentException e) {
        }

        setBackgroundImage(headerImageFilename);
        setColor(color);
        setTitleTextSize(textSize);
        // One configured size feeds both the title text size and the general text size.
        setTextSize(textSize);
        setTextPadding(context, headerTextLeftPadding);
        setIconPadding(context, headerImagePadding); // logo padding
        setTitle(headerTitle);
        setSubtitle(headerSubTitle);

        setIconImage(headerImageIconFilename);

        // -1 keeps the default banner height
        if (headerHeight != -1) {
            setBannerHeight(context, headerHeight);
        }

        // As with the height, a subtitle size of -1 skips the setter and keeps the banner's own
        // subtitle size.
        if (headerSubTextSize != -1) {
            setSubtitleTextSize(headerSubTextSize);
        }
    }
}
