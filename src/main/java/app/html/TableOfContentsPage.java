/*
 * Renders the top-level table of contents: a header block with the application icon, title and
 * subtitle, then one linked entry per guide with an optional image and subtitle. loadTemplate
 * reads a template asset and cuts it into preamble and postamble fragments stored in fields.
 * render later only concatenates those fragments with settings values and item data, so it must
 * follow loadTemplate. The guide entry is cut by position into consecutive slices around two
 * optional subsections, which are then extracted and split again around their own markers. On the
 * mobile website the app title block is left out, and a web header and footer wrap the page
 * instead.
 */
package app.html;

import app.content.CountedItem;
import app.data.ContentRepository;
import com.zenvevik.android.sccvc.NavigationAction;
import com.zenvevik.android.sccvc.TargetPlatform;

import java.util.ArrayList;

public final class TableOfContentsPage extends app.html.HtmlTemplate {
	/**
	 * Opens and closes the whole page; render writes preamble first and postamble last.
	 */
	private String preamble;
	private String postamble;

	/**
	 * App title block fragments, listed in write order: block, image, titles group, title,
	 * subtitle. render writes them only off the mobile website.
	 */
	private String appTitlePreamble;
	private String appTitleImagePreamble;
	private String appTitleImagePostamble;
	private String appTitleTitlesPreamble;
	private String appTitleTitlePreamble;
	private String appTitleTitlePostamble;
	private String appTitleSubtitlePreamble;
	private String appTitleSubtitlePostamble;
	private String appTitleTitlesPostamble;
	private String appTitlePostamble;

	/**
	 * Written around the guide list, and only when there is at least one item.
	 */
	private String guidesPreamble;
	private String guidesPostamble;
	
	/**
	 * Pieces of one guide entry in write order: href, image, title, subtitle. The title has no
	 * postamble field of its own, because the text after its marker begins
	 * guideEntrySubtitlePreamble.
	 */
	private String guideEntryHrefPreamble;
	private String guideEntryHrefPostamble;
	private String guideEntryTitlePreamble;
	private String guideEntrySubtitlePreamble;
	private String guideEntrySubtitlePostamble;
	private String guideEntryImagePreamble;
	private String guideEntryImagePostamble;
	/**
	 * Wraps the subtitle text itself, inside the subtitle preamble and postamble, and is written
	 * only when the item's subtitle is non-null.
	 */
	private String guideEntrySubtitleLabelPreamble;
	private String guideEntrySubtitleLabelPostamble;

	/**
	 * Mobile-only web header and footer, taken from the template's web preamble and postamble.
	 */
	private String mobileTitleTemplate;
	private String mobileFooter;

	public TableOfContentsPage(final TargetPlatform platform, final ContentRepository repository) {
		super(platform, repository);
	}

	/**
	 * Replaces <!--RelativePath--> in each fragment below with path, skipping null ones. A
	 * fragment assigned after a call keeps its placeholder until the next call.
	 */
	private void replaceRelativePath(final String path) {
		if (preamble != null) {
			preamble = preamble.replace("<!--RelativePath-->", path);
		}
		if (postamble != null) {
			postamble = postamble.replace("<!--RelativePath-->", path);
		}

		if (appTitlePreamble != null) {
			appTitlePreamble = appTitlePreamble.replace("<!--RelativePath-->", path);
		}
		if (appTitleImagePreamble != null) {
			appTitleImagePreamble = appTitleImagePreamble.replace("<!--RelativePath-->", path);
		}
		if (appTitleImagePostamble != null) {
			appTitleImagePostamble = appTitleImagePostamble.replace("<!--RelativePath-->", path);
		}
		if (appTitleTitlesPreamble != null) {
			appTitleTitlesPreamble = appTitleTitlesPreamble.replace("<!--RelativePath-->", path);
		}
		if (appTitleTitlePreamble != null) {
			appTitleTitlePreamble = appTitleTitlePreamble.replace("<!--RelativePath-->", path);
		}
		if (appTitleTitlePostamble != null) {
			appTitleTitlePostamble = appTitleTitlePostamble.replace("<!--RelativePath-->", path);
		}
		if (appTitleSubtitlePreamble != null) {
			appTitleSubtitlePreamble = appTitleSubtitlePreamble.replace("<!--RelativePath-->", path);
		}
		if (appTitleSubtitlePostamble != null) {
			appTitleSubtitlePostamble = appTitleSubtitlePostamble.replace("<!--RelativePath-->", path);
		}
		if (appTitleTitlesPostamble != null) {
			appTitleTitlesPostamble = appTitleTitlesPostamble.replace("<!--RelativePath-->", path);
		}
		if (appTitlePostamble != null) {
			appTitlePostamble = appTitlePostamble.replace("<!--RelativePath-->", path);
		}

		if (guidesPreamble != null) {
			guidesPreamble = guidesPreamble.replace("<!--RelativePath-->", path);
		}
		if (guidesPostamble != null) {
			guidesPostamble = guidesPostamble.replace("<!--RelativePath-->", path);
		}

		if (guideEntryHrefPreamble != null) {
			guideEntryHrefPreamble = guideEntryHrefPreamble.replace("<!--RelativePath-->", path); 
		}
		if (guideEntryHrefPostamble != null) {
			guideEntryHrefPostamble = guideEntryHrefPostamble.replace("<!--RelativePath-->", path);
		}
		if (guideEntryTitlePreamble != null) {
			guideEntryTitlePreamble = guideEntryTitlePreamble.replace("<!--RelativePath-->", path);
		}
		if (guideEntrySubtitlePreamble != null) {
			guideEntrySubtitlePreamble = guideEntrySubtitlePreamble.replace("<!--RelativePath-->", path);
		}
		if (guideEntrySubtitlePostamble != null) {
			guideEntrySubtitlePostamble = guideEntrySubtitlePostamble.replace("<!--RelativePath-->", path);
		}
		if (guideEntryImagePreamble != null) {
			guideEntryImagePreamble = guideEntryImagePreamble.replace("<!--RelativePath-->", path);
		}
		if (guideEntryImagePostamble != null) {
			guideEntryImagePostamble = guideEntryImagePostamble.replace("<!--RelativePath-->", path);
		}
		if (guideEntrySubtitleLabelPreamble != null) {
			guideEntrySubtitleLabelPreamble = guideEntrySubtitleLabelPreamble.replace("<!--RelativePath-->", path);
		}
		if (guideEntrySubtitleLabelPostamble != null) {
			guideEntrySubtitleLabelPostamble = guideEntrySubtitleLabelPostamble.replace("<!--RelativePath-->", path);
		}
		
		if (mobileTitleTemplate != null) {
			mobileTitleTemplate = mobileTitleTemplate.replace("<!--RelativePath-->", path);
		}

		if (mobileFooter != null) {
			mobileFooter = mobileFooter.replace("<!--RelativePath-->", path);
		}
	}
	
	/**
	 * Appends the whole page to builder, reading items as CountedItem entries. Each entry supplies
	 * the link id, the image label, the title and the subtitle. An empty list leaves out the
	 * guides wrapper as well as the entries.
	 */
	public final void render(final StringBuffer builder, final ArrayList items) {
		// preamble
		if (platform == TargetPlatform.MobileWebsite) {
			// On the mobile website, the title placeholder is filled with "Guides" on a copy, so
			// the stored preamble stays unchanged.
			builder.append(preamble.replace("<!--NomadHtmlTitleField-->", "Guides"));
			builder.append(mobileTitleTemplate);
		} 
		else {
			builder.append(preamble);
		}

		// app icon and title
		if (platform != TargetPlatform.MobileWebsite) {
			builder.append(appTitlePreamble);
			builder.append(appTitleImagePreamble);
			// The icon path is "application/" plus the homescreen_icon setting, e.g.
			// "application/logo.png" when the setting is unset. The title and subtitle come from
			// settings with empty defaults.
			builder.append("application/" + this.settings.getSetting("homescreen_icon", "logo.png"));
			builder.append(appTitleImagePostamble);
			builder.append(appTitleTitlesPreamble);
			builder.append(appTitleTitlePreamble);
			builder.append(this.settings.getSetting("application_title", ""));
			builder.append(appTitleTitlePostamble);
			builder.append(appTitleSubtitlePreamble);
			builder.append(this.settings.getSetting("application_subtitle", ""));
			builder.append(appTitleSubtitlePostamble);
			builder.append(appTitleTitlesPostamble);
			builder.append(appTitlePostamble);
		}
		
		// guides
		if (items.size() > 0) {
			builder.append(guidesPreamble);
	
			// Each entry is written in the same order as the fragments were cut from the
			// GuideEntry section.
			for (CountedItem item : (ArrayList<CountedItem>) items) {
				builder.append(guideEntryHrefPreamble);
				int index = item.id;
				// Each entry links to that guide's own table of contents, using the item id.
				builder.append(this.settings.linkTo(NavigationAction.GuideTableOfContents, index));
				builder.append(guideEntryHrefPostamble);
	
				// guide graphic
				if (item.label != null && !item.label.equals("")) {
					builder.append(guideEntryImagePreamble);
					if (platform == TargetPlatform.MobileWebsite) {
						builder.append("images/");

						String s = item.label;
						// Only the part after the last slash is kept, so "a/b.png" and "/b.png"
						// both become "b.png" and the result is "images/b.png".
						int slash = s.lastIndexOf("/");
						if (slash >= 0) {
							s = s.substring(slash + 1);
						}
						builder.append(s);
					}
					else {
						// Off mobile, the full label is kept as a path, so "x/b.png" becomes
						// "application/content/assets/x/b.png".
						builder.append("application/content/assets/" + item.label);
					}
					builder.append(guideEntryImagePostamble);
				}

				// guide title
				builder.append(guideEntryTitlePreamble);
				// No title postamble follows; the subtitle preamble next holds the text that came
				// after the title marker.
				builder.append(item.getTitle());

				// guide subtitle
				builder.append(guideEntrySubtitlePreamble);
				String s = item.getSubtitle();
				// A null subtitle leaves out only the label wrapper; the subtitle preamble and
				// postamble still close the entry. An empty string still gets the wrapper.
				if (s != null) {
					builder.append(guideEntrySubtitleLabelPreamble);
					builder.append(s);
					builder.append(guideEntrySubtitleLabelPostamble);
				}
				builder.append(guideEntrySubtitlePostamble);
			}
	
			builder.append(guidesPostamble);
		}

		if (platform == TargetPlatform.MobileWebsite) {
			// The mobile footer goes inside the page postamble, after the guide list.
			builder.append(this.mobileFooter);
		}
		
		builder.append(postamble);
	}

	/**
	 * Fills every fragment field from fileName. render appends these fields, so this must run
	 * first.
	 */
	public final void loadTemplate(final String fileName) {

		// load the template
		String template = this.settings.readAssetText(fileName);

		// platform-agnostic
		preamble = app.html.HtmlTemplate.extractSection(template, "Preamble");
		// These four sections have no markers and are taken whole.
		postamble = app.html.HtmlTemplate.extractSection(template, "Postamble");
		guidesPreamble = app.html.HtmlTemplate.extractSection(template, "GuidesPreamble");
		guidesPostamble = app.html.HtmlTemplate.extractSection(template, "GuidesPostamble");

		// app title
		String appTitle = app.html.HtmlTemplate.extractSection(template, "AppTitle");
		// The AppTitle section holds named subsections. Those without a marker are taken whole;
		// the others are split around their marker so the icon path, title or subtitle can be
		// written between the halves.
		appTitlePreamble = app.html.HtmlTemplate.extractSection(appTitle, "AppTitlePreamble");

		String appTitleImage = app.html.HtmlTemplate.extractSection(appTitle, "AppTitleImage");
		int appTitleImageFileMarkerStartIndex = app.html.HtmlTemplate.findMarker(appTitleImage, "AppTitleImageFile");
		appTitleImagePreamble = safeSubstring(appTitleImage, 0, appTitleImageFileMarkerStartIndex);
		// The image postamble starts past the AppTitleImageFile marker's full wrapped length, so
		// the marker text is dropped.
		appTitleImagePostamble = safeSubstring(appTitleImage, appTitleImageFileMarkerStartIndex + app.html.HtmlTemplate.markerWrapLength("AppTitleImageFile"), appTitleImage.length());

		appTitleTitlesPreamble = app.html.HtmlTemplate.extractSection(appTitle, "AppTitleTitlesPreamble");

		// Title and subtitle are split the same way, each inside its own optional subsection of
		// AppTitle.
		String optionalAppTitleTitle = app.html.HtmlTemplate.extractSection(appTitle, "OptionalAppTitleTitle");
		int appTitleTitleMarkerStartIndex = app.html.HtmlTemplate.findMarker(optionalAppTitleTitle, "AppTitleTitle");
		appTitleTitlePreamble = safeSubstring(optionalAppTitleTitle, 0, appTitleTitleMarkerStartIndex);
		appTitleTitlePostamble = safeSubstring(optionalAppTitleTitle, appTitleTitleMarkerStartIndex + app.html.HtmlTemplate.markerWrapLength("AppTitleTitle"), optionalAppTitleTitle.length());

		String optionalAppTitleSubtitle = app.html.HtmlTemplate.extractSection(appTitle, "OptionalAppTitleSubtitle");
		int appTitleSubtitleMarkerStartIndex = app.html.HtmlTemplate.findMarker(optionalAppTitleSubtitle, "AppTitleSubtitle");
		appTitleSubtitlePreamble = safeSubstring(optionalAppTitleSubtitle, 0, appTitleSubtitleMarkerStartIndex);
		appTitleSubtitlePostamble = safeSubstring(optionalAppTitleSubtitle, appTitleSubtitleMarkerStartIndex + app.html.HtmlTemplate.markerWrapLength("AppTitleSubtitle"), optionalAppTitleSubtitle.length());

		appTitleTitlesPostamble = app.html.HtmlTemplate.extractSection(appTitle, "AppTitleTitlesPostamble");
		appTitlePostamble = app.html.HtmlTemplate.extractSection(appTitle, "AppTitlePostamble");

		// guide entry
		String guideEntry = app.html.HtmlTemplate.extractSection(template, "GuideEntry");
		// The GuideEntry text is cut into slices by position: href preamble up to the href marker;
		// href postamble from after that marker to the start of the image section; title preamble
		// from after the whole image section to the title marker; subtitle preamble from after the
		// title marker to the subtitle section; subtitle postamble from after that section to the
		// end.
		int guideEntryHrefMarkerStartIndex = app.html.HtmlTemplate.indexOfMarker(guideEntry, "GuideEntryHref");
		guideEntryHrefPreamble = safeSubstring(guideEntry, 0, guideEntryHrefMarkerStartIndex);
		int guideEntryOptionalGuideEntryImageMarkerStartIndex = app.html.HtmlTemplate.indexOfMarker(guideEntry, "OptionalGuideEntryImage");
		guideEntryHrefPostamble = safeSubstring(guideEntry, guideEntryHrefMarkerStartIndex + app.html.HtmlTemplate.markerWrapLength("GuideEntryHref"), guideEntryOptionalGuideEntryImageMarkerStartIndex);
		// Example: if the image section starts at index 40 and sectionLength gives 30, the title
		// preamble begins at index 70, just past the whole optional image section.
		int guideEntryOptionalGuideEntryImageMarkerLength = app.html.HtmlTemplate.sectionLength(guideEntry, "OptionalGuideEntryImage");
		int guideEntryPostOptionalGuideEntryImageMarkerStartIndex = guideEntryOptionalGuideEntryImageMarkerStartIndex + guideEntryOptionalGuideEntryImageMarkerLength;
		int guideEntryGuideEntryTitleMarkerStartIndex = app.html.HtmlTemplate.findMarker(guideEntry, "GuideEntryTitle");
		guideEntryTitlePreamble = safeSubstring(guideEntry, guideEntryPostOptionalGuideEntryImageMarkerStartIndex, guideEntryGuideEntryTitleMarkerStartIndex);
		int guideEntryGuideEntryTitleMarkerLength = app.html.HtmlTemplate.markerWrapLength("GuideEntryTitle");
		int guideEntryPostGuideEntryTitleMarkerStartIndex = guideEntryGuideEntryTitleMarkerStartIndex + guideEntryGuideEntryTitleMarkerLength;
		int guideEntryOptionalGuideEntrySubtitleMarkerStartIndex = app.html.HtmlTemplate.indexOfMarker(guideEntry, "OptionalGuideEntrySubtitle");
		guideEntrySubtitlePreamble = safeSubstring(guideEntry, guideEntryPostGuideEntryTitleMarkerStartIndex, guideEntryOptionalGuideEntrySubtitleMarkerStartIndex);
		int guideEntryOptionalGuideEntrySubtitleMarkerLength = app.html.HtmlTemplate.sectionLength(guideEntry, "OptionalGuideEntrySubtitle");
		int guideEntryPostOptionalGuideEntrySubtitleMarkerStartIndex = guideEntryOptionalGuideEntrySubtitleMarkerStartIndex + guideEntryOptionalGuideEntrySubtitleMarkerLength;
		// Everything after the optional subtitle section, up to the end of the entry, closes each
		// entry.
		guideEntrySubtitlePostamble = safeSubstring(guideEntry, guideEntryPostOptionalGuideEntrySubtitleMarkerStartIndex, guideEntry.length());

		// guide entry image
		String guideEntryImage = app.html.HtmlTemplate.extractSection(guideEntry, "OptionalGuideEntryImage");
		int guideEntryImageFileMarkerStartIndex = app.html.HtmlTemplate.findMarker(guideEntryImage, "GuideEntryImage");
		guideEntryImagePreamble = safeSubstring(guideEntryImage, 0, guideEntryImageFileMarkerStartIndex);
		guideEntryImagePostamble = safeSubstring(guideEntryImage, guideEntryImageFileMarkerStartIndex + app.html.HtmlTemplate.markerWrapLength("GuideEntryImage"), guideEntryImage.length());
		
		// guide entry subtitle label
		String guideEntrySubtitle = app.html.HtmlTemplate.extractSection(guideEntry, "OptionalGuideEntrySubtitle");
		// The subtitle section is split the same way, and its halves wrap the subtitle text.
		int guideEntrySubtitleLabelMarkerStartIndex = app.html.HtmlTemplate.findMarker(guideEntrySubtitle, "GuideEntrySubtitle");
		guideEntrySubtitleLabelPreamble = safeSubstring(guideEntrySubtitle, 0, guideEntrySubtitleLabelMarkerStartIndex);
		guideEntrySubtitleLabelPostamble = safeSubstring(guideEntrySubtitle, guideEntrySubtitleLabelMarkerStartIndex + app.html.HtmlTemplate.markerWrapLength("GuideEntrySubtitle"), guideEntrySubtitle.length());
		
		if (platform == TargetPlatform.AndroidApp) {
			// On the Android app each relative placeholder becomes empty, so paths after it are
			// left unprefixed.
			this.replaceRelativePath("");
		}
		if (platform == TargetPlatform.MobileWebsite) {
			mobileTitleTemplate = HtmlTemplate.getWebPreamble(template);
			mobileFooter = super.getWebPostamble(template);
			String basePath = this.getBasePath();
			String assetsPath = basePath + "assets/";

			String pageName = "home";
			String styleSheet = "<link rel=\"stylesheet\" href=\"<!--RelativePath-->platform/mobile/<!--MobilePage-->.css\" /><link rel=\"stylesheet\" href=\"<!--RelativePath-->application/mobile/<!--MobilePage-->.css\" />".replace(
				"<!--MobilePage-->",
				pageName);
			// The "home" stylesheet links go into the preamble before replaceRelativePath, so
			// their placeholders also get the assets path, e.g.
			// "../assets/platform/mobile/home.css" if the base path is "../".
			preamble = preamble.replace("<!--MobileWebStyleSheetsGoHere-->", styleSheet);

			this.replaceRelativePath(assetsPath);
		}
		
		if (platform == TargetPlatform.AndroidApp) {
			preamble = preamble.replace("<!--RelativePath-->","");
		}
		// Reloads the web header and footer from the template, so the root-path replacement below
		// and the following replaceRelativePath both act on fresh copies.
		if (platform == TargetPlatform.MobileWebsite) {
			mobileTitleTemplate = HtmlTemplate.getWebPreamble(template);
			mobileFooter = super.getWebPostamble(template);
			String basePath = this.getBasePath();
			String assetsPath = basePath + "assets/";
	
			// The root placeholder gets the bare base path, while the relative placeholder gets
			// the prefix plus "assets/".
			mobileTitleTemplate = mobileTitleTemplate.replace("<!--RelativeRootPath-->", basePath);

			// The links built here name the page "secondary" and replace
			// <!--MobileWebStyleSheetsGoHere--> wherever the preamble still contains it.
			String pageName = "secondary";
			String styleSheet = "<link rel=\"stylesheet\" href=\"<!--RelativePath-->platform/mobile/<!--MobilePage-->.css\" /><link rel=\"stylesheet\" href=\"<!--RelativePath-->application/mobile/<!--MobilePage-->.css\" />".replace(
				"<!--MobilePage-->",
				pageName);
			preamble = preamble.replace("<!--MobileWebStyleSheetsGoHere-->", styleSheet);

			// This call reaches the reloaded mobileTitleTemplate and mobileFooter, along with any
			// placeholders the inserted stylesheet links brought in.
			this.replaceRelativePath(assetsPath);
		}
		
	}
}
