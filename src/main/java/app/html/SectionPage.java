/*
 * Renders one category group as an HTML section page by splicing the group's data into text
 * fragments cut from a template asset. loadTemplate must run before render. It reads the template,
 * splits each named section around its marker into preamble and postamble fields, and rewrites
 * relative-path placeholders for the target platform. render then only concatenates those fields
 * with the group's title, an optional search tag and one entry per member item. On the mobile
 * website it also adds a web header and footer. The fragment fields are the only state the two
 * methods share.
 */
package app.html;

import app.content.CategoryGroup;
import app.content.ReadyItem;
import app.content2.ContentDatabase;
import app.content2.ContentManager;
import app.data.ContentRepository;
import com.zenvevik.android.sccvc.NavigationAction;
import com.zenvevik.android.sccvc.TargetPlatform;

import java.util.ArrayList;
import java.util.List;

public final class SectionPage extends app.html.HtmlTemplate {
	/**
	 * Outermost page fragments: render writes screenPreamble first and screenPostamble last,
	 * around everything else.
	 */
	private String screenPreamble;
	private String screenPostamble;

	/**
	 * Fragments around the item list and, for each item, around its link, title and subtitle.
	 * loadTemplate cuts each pair from the two sides of one marker.
	 */
	private String sectionPreamble;
	private String sectionPostamble;
	private String contentItemHrefPreamble;
	private String contentItemHrefPostamble;
	private String contentItemTitlePreamble;
	private String contentItemTitlePostamble;
	private String contentItemSubtitlePreamble;
	private String contentItemSubtitlePostamble;
	private String sectionEntryPostamble;

	/**
	 * loadTemplate sets this only when the OptionalSectionTitle section is non-empty, and assigns
	 * the two title fragments only in that case. render reads those fragments only while this is
	 * true.
	 */
	private boolean hasSectionTitle;
	private String sectionTitlePreamble;
	private String sectionTitlePostamble;
	/**
	 * Fragments around the publisher title. render writes them only off the mobile website, when
	 * both are non-empty and the group has matched items.
	 */
	private String searchTagPreamble;
	private String searchTagPostamble;

	// used for mobile web site
	private String mobileHeader;
	private String mobileFooter;
	/**
	 * Read from the mobile_web_site_title setting, with an empty default, and put into the screen
	 * preamble's title placeholder at render time.
	 */
	private String mobileSiteTitle;

	// used when you want to override the default header text
	private boolean hasHeaderTextOverride;
	/**
	 * Holds the section_header_text_label setting when it is non-empty. render then shows this
	 * text in place of each group's own title.
	 */
	private String headerText;

	public SectionPage(final TargetPlatform platform, final ContentRepository repository) {
		super(platform, repository);
	}

	/**
	 * Replaces every <!--RelativePath--> placeholder in the fragments below with path, skipping
	 * any that are still null. A fragment assigned after this call keeps its placeholder, so it
	 * runs at the end of loadTemplate.
	 */
	private void replaceRelativePath(final String path) {
		if (screenPreamble != null) {
			screenPreamble = screenPreamble.replace("<!--RelativePath-->", path);
		}
		if (screenPostamble != null) {
			screenPostamble = screenPostamble.replace("<!--RelativePath-->", path);
		}

		if (sectionPreamble != null) {
			sectionPreamble = sectionPreamble.replace("<!--RelativePath-->", path);
		}
		if (sectionPostamble != null) {
			sectionPostamble = sectionPostamble.replace("<!--RelativePath-->", path);
		}

		if (contentItemHrefPreamble != null) {
			contentItemHrefPreamble = contentItemHrefPreamble.replace("<!--RelativePath-->", path);
		}
		if (contentItemHrefPostamble != null) {
			contentItemHrefPostamble = contentItemHrefPostamble.replace("<!--RelativePath-->", path);
		}
		if (contentItemTitlePreamble != null) {
			contentItemTitlePreamble = contentItemTitlePreamble.replace("<!--RelativePath-->", path);
		}
		if (contentItemTitlePostamble != null) {
			contentItemTitlePostamble = contentItemTitlePostamble.replace("<!--RelativePath-->", path);
		}
		if (contentItemSubtitlePreamble != null) {
			contentItemSubtitlePreamble = contentItemSubtitlePreamble.replace("<!--RelativePath-->", path);
		}
		if (contentItemSubtitlePostamble != null) {
			contentItemSubtitlePostamble = contentItemSubtitlePostamble.replace("<!--RelativePath-->", path);
		}
		if (sectionEntryPostamble != null) {
			sectionEntryPostamble = sectionEntryPostamble.replace("<!--RelativePath-->", path);
		}

		if (sectionTitlePreamble != null) {
			sectionTitlePreamble = sectionTitlePreamble.replace("<!--RelativePath-->", path);
		}
		if (sectionTitlePostamble != null) {
			sectionTitlePostamble = sectionTitlePostamble.replace("<!--RelativePath-->", path);
		}

		if (mobileHeader != null) {
			mobileHeader = mobileHeader.replace("<!--RelativePath-->", path);
		}
		if (mobileFooter != null) {
			mobileFooter = mobileFooter.replace("<!--RelativePath-->", path);
		}
	}

	/**
	 * Appends one group's page to builder in a fixed order: screen preamble (plus mobile header),
	 * optional search tag, optional title, section preamble, member entries, section postamble,
	 * mobile footer, screen postamble. Nothing in builder is cleared first, so earlier contents
	 * stay in front.
	 */
	public final void render(final StringBuffer builder, final CategoryGroup group) {
		List members = group.getMemberList();
		ArrayList matchedItems = group.getMatchedItems();

		boolean hasMatchedItems = false;
		// The search tag is never written on the mobile website, even when the group has matched
		// items.
		if (platform != TargetPlatform.MobileWebsite && !searchTagPreamble.equals("") && !searchTagPostamble.equals("")
				&& !matchedItems.isEmpty()) {
			hasMatchedItems = true;
		}

		if (platform == TargetPlatform.MobileWebsite) {
			// replace returns a new string, so the stored screenPreamble keeps its placeholder and
			// each render fills in the current site title afresh.
			builder.append(screenPreamble.replace(
				"<!--NomadHtmlTitleField-->",
				mobileSiteTitle));
			builder.append(mobileHeader);
		} 
		else {
			builder.append(screenPreamble);
		}

		if (hasMatchedItems) {
			ContentDatabase db = ContentManager.getInstanceIfValid().getDatabase();
			// The name of the guide the section belongs to. This assumes ContentManager returns a
			// valid instance.
			String publisher = db.getSponsor(group.getLevel()).getTitle();

			// The group id becomes text for the GuideSectionIdRef placeholder; for example, id 42
			// is written as "42". The publisher title and the closing fragment follow it.
			int sect = group.id;
			String section = "" + sect;
			builder.append(this.replaceSection(searchTagPreamble, "GuideSectionIdRef", section));
			builder.append(publisher);
			builder.append(searchTagPostamble);
		}

		if (hasSectionTitle) {
			// With an override, the setting's text stands in for the group title. If the chosen
			// text is null or empty, the whole title block, both fragments included, is left out.
			String headerText = !hasHeaderTextOverride ? group.getTitle() : this.headerText;
			if (headerText != null && !headerText.equals("")) {
				builder.append(sectionTitlePreamble);
				builder.append(!hasHeaderTextOverride ? group.getTitle() : this.headerText);
				builder.append(sectionTitlePostamble);
			}
		}

		// The section wrapper is written even when members is null, giving a section with no
		// entries.
		builder.append(sectionPreamble);

		if (members != null) {
			// Each member is read as a ReadyItem; its id feeds the link, and its title and
			// subtitle fill their fragments.
			for (ReadyItem item : (List<ReadyItem>) members) {
				builder.append(contentItemHrefPreamble);
				int index = item.id;
				// The href is whatever settings.linkTo builds for opening this item by its id.
				builder.append(settings.linkTo(NavigationAction.ContentItem, index));
				builder.append(contentItemHrefPostamble);
				builder.append(contentItemTitlePreamble);
				builder.append(item.getTitle());
				builder.append(contentItemTitlePostamble);
				builder.append(contentItemSubtitlePreamble);
				builder.append(item.getSubtitle());
				builder.append(contentItemSubtitlePostamble);
				builder.append(sectionEntryPostamble);
			}
		}

		builder.append(sectionPostamble);

		if (platform == TargetPlatform.MobileWebsite) {
			builder.append(this.mobileFooter);
		}
		builder.append(screenPostamble);
	}

	/**
	 * Loads fileName through settings and fills every fragment field that render appends, so it
	 * must be called before render.
	 */
	public final void loadTemplate(final String fileName) {

		// header text override
		String headerText = settings.getSetting("section_header_text_label", "");
		// Only a non-empty setting turns the override on; with the empty default, render uses the
		// group titles.
		if (!"".equals(headerText)) {
			this.headerText = headerText;
			this.hasHeaderTextOverride = true;
		}

		// load the template
		String template = this.settings.readAssetText(fileName);

		// platform-agnostic section
		screenPreamble = app.html.HtmlTemplate.extractSection(template, "ScreenPreamble");
		screenPostamble = app.html.HtmlTemplate.extractSection(template, "ScreenPostamble");
		sectionPreamble = app.html.HtmlTemplate.extractSection(template, "SectionPreamble");
		sectionPostamble = app.html.HtmlTemplate.extractSection(template, "SectionPostamble");

		// platform-agnostic search tag
		searchTagPreamble = app.html.HtmlTemplate.extractSection(template, "SearchTagPreamble");
		// Both search tag fragments are taken whole, with no marker split; render puts the
		// publisher title between them.
		searchTagPostamble = app.html.HtmlTemplate.extractSection(template, "SearchTagPostamble");

		// section title
		String optionalSectionTitle = app.html.HtmlTemplate.extractSection(template, "OptionalSectionTitle");
		hasSectionTitle = false;
		if (!"".equals(optionalSectionTitle)) {
			hasSectionTitle = true;
			// Splits the title section around the SectionTitle marker. The preamble is everything
			// before the marker, and the postamble starts just past the marker's full wrapped
			// length. For example, a marker at index 12 with a 20-character wrap gives a preamble
			// of characters 0–11 and a postamble from index 32.
			int sectionTitleMarkerStartIndex = app.html.HtmlTemplate.findMarker(optionalSectionTitle, "SectionTitle");
			sectionTitlePreamble = safeSubstring(optionalSectionTitle, 0, sectionTitleMarkerStartIndex);
			int sectionTitleMarkerBodyLength = app.html.HtmlTemplate.markerWrapLength("SectionTitle");
			int sectionTitlePostamblePos = sectionTitleMarkerStartIndex + sectionTitleMarkerBodyLength;
			sectionTitlePostamble = safeSubstring(optionalSectionTitle, sectionTitlePostamblePos, optionalSectionTitle.length());
		}

		// section entry
		String sectionEntry = app.html.HtmlTemplate.extractSection(template, "SectionEntry");
		// The entry template is built from several subsections of SectionEntry, each split around
		// its own marker. The marker text is dropped, and render writes the link, title or
		// subtitle in its place.
		String sectionEntryPreamble = app.html.HtmlTemplate.extractSection(sectionEntry, "SectionEntryPreamble");
		int contentItemHrefMarkerStartIndex = app.html.HtmlTemplate.findMarker(sectionEntryPreamble, "ContentItemHref");
		contentItemHrefPreamble = safeSubstring(sectionEntryPreamble, 0, contentItemHrefMarkerStartIndex);
		int contentItemHrefPostamblePos = contentItemHrefMarkerStartIndex + app.html.HtmlTemplate.markerWrapLength("ContentItemHref");
		contentItemHrefPostamble = safeSubstring(sectionEntryPreamble, contentItemHrefPostamblePos, sectionEntryPreamble.length());
		String contentItemTitleEntry = app.html.HtmlTemplate.extractSection(sectionEntry, "ContentItemTitleEntry");
		int contentItemTitleMarkerStartIndex = app.html.HtmlTemplate.findMarker(contentItemTitleEntry, "ContentItemTitle");
		contentItemTitlePreamble = safeSubstring(contentItemTitleEntry, 0, contentItemTitleMarkerStartIndex);
		int contentItemTitleMarkerLength = app.html.HtmlTemplate.markerWrapLength("ContentItemTitle");
		int contentItemTitlePostamblePos = contentItemTitleMarkerStartIndex + contentItemTitleMarkerLength;
		contentItemTitlePostamble = safeSubstring(contentItemTitleEntry, contentItemTitlePostamblePos, contentItemTitleEntry.length());
		String contentItemSubtitleEntry = app.html.HtmlTemplate.extractSection(sectionEntry, "ContentItemSubtitleEntry");
		int contentItemSubtitleMarkerStartIndex = app.html.HtmlTemplate.findMarker(contentItemSubtitleEntry, "ContentItemSubtitle");
		contentItemSubtitlePreamble = safeSubstring(contentItemSubtitleEntry, 0, contentItemSubtitleMarkerStartIndex);
		int contentItemSubtitleMarkerLength = app.html.HtmlTemplate.markerWrapLength("ContentItemSubtitle");
		int contentItemSubtitlePostamblePos = contentItemSubtitleMarkerStartIndex + contentItemSubtitleMarkerLength;
		contentItemSubtitlePostamble = safeSubstring(contentItemSubtitleEntry, contentItemSubtitlePostamblePos, contentItemSubtitleEntry.length());
		// The closing piece of each entry is taken whole and ends every item render writes.
		sectionEntryPostamble = app.html.HtmlTemplate.extractSection(sectionEntry, "SectionEntryPostamble");
		// On the Android app these placeholders become the empty string, so paths after them are
		// left unprefixed.
		if (platform == TargetPlatform.AndroidApp) {
			screenPreamble = screenPreamble.replace("<!--RelativePath-->", "");
			contentItemTitlePreamble = contentItemTitlePreamble.replace("<!--RelativePath-->", "");
		}

		if (platform == TargetPlatform.MobileWebsite) {
			mobileHeader = app.html.HtmlTemplate.getWebPreamble(template);
			mobileFooter = super.getWebPostamble(template);
		}

		// Runs after all fragments are assigned, so it reaches every field in
		// replaceRelativePath's list.
		if (platform == TargetPlatform.AndroidApp) {
			this.replaceRelativePath("");
		}
		if (platform == TargetPlatform.MobileWebsite) {
			mobileHeader = app.html.HtmlTemplate.getWebPreamble(template);
			mobileFooter = super.getWebPostamble(template);
			mobileSiteTitle = this.settings.getSetting("mobile_web_site_title", "");

			// Example: if getBasePath returns "../", assetsPath is "../assets/". The header's root
			// placeholder becomes "../", and each relative placeholder becomes "../assets/".
			String basePath = this.getBasePath();
			String assetsPath = basePath + "assets/";

			mobileHeader = mobileHeader.replace(
				"<!--RelativeRootPath-->",
				basePath);

			String pageName = "section";
			// The stylesheet links name the page "section". They go into the screen preamble
			// before replaceRelativePath, so their own placeholders also get the assets path, e.g.
			// "../assets/platform/mobile/section.css" with the base path above.
			String styleSheet = "<link rel=\"stylesheet\" href=\"<!--RelativePath-->platform/mobile/<!--MobilePage-->.css\" /><link rel=\"stylesheet\" href=\"<!--RelativePath-->application/mobile/<!--MobilePage-->.css\" />".replace(
				"<!--MobilePage-->",
				pageName);
			screenPreamble = screenPreamble.replace("<!--MobileWebStyleSheetsGoHere-->", styleSheet);
			this.replaceRelativePath(assetsPath);
		}
	}
}
