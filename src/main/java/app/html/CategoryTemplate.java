package app.html;

import app.content.IndexEntry;
import app.content.SortedIndex;
import app.data.ContentRepository;
import com.zenvevik.android.sccvc.TargetPlatform;
import java.util.Iterator;

/**
 * Renders one sorted index into a list page, using pieces cut once by parseTemplate; parseTemplate
 * must run before render.
 */
public final class CategoryTemplate  extends HtmlTemplate {

	private String screenPreamble;
	private String screenPostamble;
	private String categoryGroupPostamble;
	private String groupPreamble;
	private String groupPostamble;
	private String entryPreamble;
	private String entryLinkSuffix;
	private boolean hasImage;
	private String imagePreamble;
	private String imagePostamble;
	private String titlePreamble;
	private String titlePostamble;
	private boolean hasSubtitle;
	private String subtitlePreamble;
	private String subtitlePostamble;
	private boolean hasChildCount;
	private String childCountPreamble;
	private String childCountPostamble;
	private String entryPostamble;
	private String webPreamble;
	private String webPostamble;
	private String siteTitle;

	public CategoryTemplate(TargetPlatform platform, ContentRepository settings) {
		super(platform, settings);
	}

	/**
	 * Replace relative paths (strings) supporting the notion that each HTML page (category list, detail, etc) may exist at
	 * one of many levels down from the root of the mobile
	 * Note that there are cases, eg the android version, where that "notion" applies a no-op (nothing here changes)
	 * But in some other cases (the mobile website) we substitute something like "../../"
	 * @param relativePathString
	 */
	private void replaceRelativePath(String relativePathString) {
		// Each piece is replaced in place, so calling this twice does nothing further: the first
		// call consumes every <!--RelativePath--> marker.
		if (screenPreamble != null) screenPreamble = screenPreamble.replace("<!--RelativePath-->", relativePathString);
		if (screenPostamble != null) screenPostamble = screenPostamble.replace("<!--RelativePath-->", relativePathString);
		if (categoryGroupPostamble != null) categoryGroupPostamble = categoryGroupPostamble.replace("<!--RelativePath-->", relativePathString);
		if (groupPreamble != null) groupPreamble = groupPreamble.replace("<!--RelativePath-->", relativePathString);
		if (groupPostamble != null) groupPostamble = groupPostamble.replace("<!--RelativePath-->", relativePathString);
		if (entryPreamble != null) entryPreamble = entryPreamble.replace("<!--RelativePath-->", relativePathString);
		if (entryLinkSuffix != null) entryLinkSuffix = entryLinkSuffix.replace("<!--RelativePath-->", relativePathString);
		if (imagePreamble != null) imagePreamble = imagePreamble.replace("<!--RelativePath-->", relativePathString);
		if (imagePostamble != null) imagePostamble = imagePostamble.replace("<!--RelativePath-->", relativePathString);
		if (titlePreamble != null) titlePreamble = titlePreamble.replace("<!--RelativePath-->", relativePathString);
		if (titlePostamble != null) titlePostamble = titlePostamble.replace("<!--RelativePath-->", relativePathString);
		if (subtitlePreamble != null) subtitlePreamble = subtitlePreamble.replace("<!--RelativePath-->", relativePathString);
		if (subtitlePostamble != null) subtitlePostamble = subtitlePostamble.replace("<!--RelativePath-->", relativePathString);
		if (childCountPreamble != null) childCountPreamble = childCountPreamble.replace("<!--RelativePath-->", relativePathString);
		if (childCountPostamble != null) childCountPostamble = childCountPostamble.replace("<!--RelativePath-->", relativePathString);
		if (entryPostamble != null) entryPostamble = entryPostamble.replace("<!--RelativePath-->", relativePathString);
		// These two stay null on platforms other than MobileWebsite, hence the checks.
		if (webPreamble != null)webPreamble = webPreamble.replace("<!--RelativePath-->", relativePathString);
		if (webPostamble != null)webPostamble = webPostamble.replace("<!--RelativePath-->", relativePathString);
	}

	/**
	 * Given a partially pupulated template, a sorted index, and an instruction on how to treat images,
	 * carry out the magic of filling the model in the template to produce the relevant by page for the mobile environment
	 * @param buffer is the place where we will put the resulting HTML (This is to reduce spurious object allocation)
	 * @param index is the index object where we get the data that goes into the page.
	 * @param itemsHaveImages should be true where we need to name a file for each category item picture to appear in
	 * @return true if a pronouncement has been made by the source data (a category entry is flagged)
	 */
	@SuppressWarnings("null")
	public final boolean render (StringBuffer buffer, SortedIndex index, boolean itemsHaveImages) {
		boolean flag = false;
		// An empty index still produces a page shell, handled by the else branch.
		if (!index.groups.isEmpty()) {
			Iterator<String> groups = index.sortedKeys().iterator();
			// Only the website fills in the title placeholder; other platforms emit the screen
			// preamble as parsed.
			if (platform == TargetPlatform.MobileWebsite) {
				String s = screenPreamble.replace( //
						"<!--NomadHtmlTitleField-->",
						siteTitle
						);
				buffer.append(s);
				buffer.append(webPreamble);
			} else {
				buffer.append(screenPreamble);
			}
			while (groups.hasNext()) {
				String group  = groups.next();
				// This compares references, not contents, so it only skips the header when the key
				// is the same "" instance; an equal but distinct empty string still gets a group
				// header.
				if (group != ""){
					buffer.append(groupPreamble);
					buffer.append(group);
					buffer.append(groupPostamble);
				}
				Iterator<IndexEntry> entries = index.getEntries(group).iterator();
				while (entries.hasNext()) {
					IndexEntry entry  = entries.next();
					// One flagged entry anywhere makes the whole call return true.
					flag |= entry.flag;  // Flag if there is any flag in any column of this category
					buffer.append(entryPreamble);
					buffer.append(entry.detail);  // The relative file name
					buffer.append(entryLinkSuffix);
					// The image block is written when the caller asks for images even if the entry
					// has no label, leaving an empty image slot between preamble and postamble.
					if (hasImage && (itemsHaveImages || entry.label != null)) {
						buffer.append(imagePreamble);
						if (entry.label != null && !entry.label.equals("")) {
							if (platform == TargetPlatform.MobileWebsite) {
								buffer.append(getBasePath()+"assets/images/");
								// Drop the directory part of the image path, slash included
								int markerIndex = entry.label.lastIndexOf("/");
								//TODO: Hard coded relative path to images
								if (markerIndex >= 0) {
									buffer.append(entry.label.substring(markerIndex + 1));
								} else {
									buffer.append(entry.label);
								}
							} else {
								buffer.append(entry.label);
							}
						}
						buffer.append(imagePostamble);
					}
					buffer.append(titlePreamble);
					buffer.append(entry.sortKey);
					buffer.append(titlePostamble);
					if (hasSubtitle) {
						buffer.append(subtitlePreamble);
						buffer.append(entry.subtitle);
						buffer.append(subtitlePostamble);
					}
					// A negative rank suppresses the count block.
					if (hasChildCount && entry.rank >= 0) {  // entry.rank keeps track of how many items are in this category (illogical but there you go).
						buffer.append(childCountPreamble);
						buffer.append(entry.rank);
						buffer.append(childCountPostamble);
					}
					buffer.append(entryPostamble);
				}
				// Emitted once per group, after its entries, including the group without a header.
				buffer.append(categoryGroupPostamble);
			}
			if (platform == TargetPlatform.MobileWebsite)
				buffer.append(webPostamble);
			buffer.append(screenPostamble);
		} else {
			// If we have no categories at all (eg a menu that contains only detail items) we still want to render something...
			// <!--ScreenPreamble-->
			// <!--MobileWebSitePreamble-->
			// <!--MobileWebSitePostamble-->
			// <!--ScreenPostamble-->
			buffer.append(screenPreamble);
			if (platform == TargetPlatform.MobileWebsite) {
				buffer.append(webPreamble);
			}
			if (platform == TargetPlatform.MobileWebsite) {
				buffer.append(webPostamble);
			}
			buffer.append(screenPostamble);
		}
		return flag;
	}

	/**
	 * Given a particular template name
	 * populate this object with the parsed device specific template
	 * @param templateFileName the name of the generic template
	 */
	@SuppressWarnings("null")
	public final void parseTemplate(String templateFileName) {
		String template = settings.readAssetText(templateFileName);
		this.screenPreamble = HtmlTemplate.extractSection(template, "ScreenPreamble");
		this.screenPostamble = HtmlTemplate.extractSection(template, "ScreenPostamble");
		this.categoryGroupPostamble = HtmlTemplate.extractSection(template, "CategoryGroupPostamble");
		String groupTemplate = HtmlTemplate.extractSection(template, "CategoryGroupPreamble");
		// If the marker is absent this is -1, so safeSubstring fails and both pieces become "",
		// dropping the whole group header text.
		int inx = HtmlTemplate.findMarker(groupTemplate,  "GroupName");
		this.groupPreamble = HtmlTemplate.safeSubstring(groupTemplate, 0, inx);
		this.groupPostamble = HtmlTemplate.safeSubstring(groupTemplate,
				inx + HtmlTemplate.markerWrapLength("GroupName"),
				groupTemplate.length()
				);
		String entryTemplate = HtmlTemplate.extractSection(template, "CategoryEntry");
		String startTemplate = HtmlTemplate.extractSection(entryTemplate, "CategoryEntryPreamble");
		inx = HtmlTemplate.findMarker(startTemplate, "CategoryItemHref");
		this.entryPreamble = HtmlTemplate.safeSubstring(startTemplate, 0, inx);
		this.entryLinkSuffix = HtmlTemplate.safeSubstring(startTemplate,
				inx + HtmlTemplate.markerWrapLength("CategoryItemHref"),
				startTemplate.length()
				);
		String imageTemplate = HtmlTemplate.extractSection(entryTemplate, "OptionalCategoryItemImage");
		this.hasImage = false;
		// Reference comparison works here only because extractSection returns its own "" literal
		// when nothing matches; a matched but empty section is a new string and still sets the
		// flag.
		if (imageTemplate != "") {
			this.hasImage = true;
			inx = HtmlTemplate.findMarker(imageTemplate, "CategoryItemImageHref");
			this.imagePreamble = HtmlTemplate.safeSubstring(imageTemplate, 0, inx);
			this.imagePostamble = HtmlTemplate.safeSubstring(imageTemplate,
					inx + HtmlTemplate.markerWrapLength("CategoryItemImageHref"),
					imageTemplate.length()
					);
		}
		String titleTemplate = HtmlTemplate.extractSection(entryTemplate, "CategoryTitle");
		// Without a title section the title pieces stay null and render appends the text "null"
		// around each title.
		if (titleTemplate != "") {
			inx = HtmlTemplate.findMarker(titleTemplate, "CategoryItemTitle");
			this.titlePreamble = HtmlTemplate.safeSubstring(titleTemplate, 0, inx);
			this.titlePostamble = HtmlTemplate.safeSubstring(titleTemplate,
					inx + HtmlTemplate.markerWrapLength("CategoryItemTitle"),
					titleTemplate.length()
					);
		}
		String subtitleTemplate = HtmlTemplate.extractSection(entryTemplate, "OptionalCategorySubtitle");
		this.hasSubtitle = false;
		if (subtitleTemplate != "") {
			this.hasSubtitle = true;
			inx = HtmlTemplate.findMarker(subtitleTemplate, "CategoryItemSubtitle");
			this.subtitlePreamble = HtmlTemplate.safeSubstring(subtitleTemplate, 0, inx);
			this.subtitlePostamble = HtmlTemplate.safeSubstring(subtitleTemplate,
					inx + HtmlTemplate.markerWrapLength("CategoryItemSubtitle"),
					subtitleTemplate.length()
					);
		}
		String childCountTemplate = HtmlTemplate.extractSection(entryTemplate, "OptionalCategoryChildCount");
		this.hasChildCount = false;
		if (childCountTemplate != "") {
			this.hasChildCount = true;
			inx =  HtmlTemplate.findMarker(childCountTemplate,  "CategoryItemChildCount");
			this.childCountPreamble = HtmlTemplate.safeSubstring(childCountTemplate, 0, inx);
			this.childCountPostamble = HtmlTemplate.safeSubstring(childCountTemplate,
					inx + HtmlTemplate.markerWrapLength("CategoryItemChildCount"),
					childCountTemplate.length()
					);
		}
		this.entryPostamble = HtmlTemplate.extractSection(entryTemplate, "CategoryEntryPostamble");

		// On Android the relative path marker is simply removed from every piece.
		if (this.platform == TargetPlatform.AndroidApp) {
			replaceRelativePath("");
		}

		if (this.platform == TargetPlatform.MobileWebsite) {
			this.webPreamble 	= HtmlTemplate.getWebPreamble(template);
			// The web pieces must be read before replaceRelativePath below, which also rewrites
			// them.
			this.webPostamble 	= super.getWebPostamble(template);

			this.siteTitle = settings.getSetting("mobile_web_site_title", "");
			String relativeRootPath = getBasePath();
			String assetsPath = relativeRootPath + "assets/";
			// Root path replacement only applies to the web preamble; other pieces only get the
			// assets path.
			this.webPreamble = this.webPreamble.replace("<!--RelativeRootPath-->", relativeRootPath);
			String stylesheets = "<link rel=\"stylesheet\" href=\"<!--RelativePath-->platform/mobile/<!--MobilePage-->.css\" /><link rel=\"stylesheet\" href=\"<!--RelativePath-->application/mobile/<!--MobilePage-->.css\" />";
			// The page name selects which of the two stylesheets pairs is linked, here "content".
			stylesheets = stylesheets.replace("<!--MobilePage-->", "content");
			this.screenPreamble = this.screenPreamble.replace("<!--MobileWebStyleSheetsGoHere-->", stylesheets);
			// Runs after the stylesheets are inserted, so their <!--RelativePath--> markers are
			// replaced with the assets path too.
			replaceRelativePath(assetsPath);

		}
	}

}
