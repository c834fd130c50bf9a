/*
 * Builds the HTML page that lists one category's entries from a template file split into fragments
 * at comment markers. Call parseTemplate first: it reads the template, cuts it into
 * preamble/postamble strings, records which optional sections exist and resolves path markers for
 * the platform. renderCategory then stitches those fragments around each group name and entry
 * field of the category's SortedIndex. On the mobile website it also adds the site title,
 * stylesheet links and a web wrapper inside the screen wrapper.
 */
package app.html;

import app.content.IndexEntry;
import app.content.SortedIndex;
import app.data.ContentRepository;
import com.zenvevik.android.sccvc.TargetPlatform;
import java.util.Iterator;

public final class CategoryListTemplate  extends HtmlTemplate{
	/**
	 * Each fragment field holds the template text on one side of a marker and stays null until
	 * parseTemplate assigns it.
	 */
	private String screenPreamble;
	private String screenPostamble;
	private String categoryGroupPostamble;
	private String groupPreamble;
	private String groupPostamble;
	private String entryPreamble;
	/**
	 * Text after the CategoryItemHref marker, appended right after the entry's detail file name to
	 * close the link.
	 */
	private String entryLinkSuffix;
	/**
	 * Set by parseTemplate only when the OptionalCategoryItemImage section exists; renderCategory
	 * emits image markup only while this is true.
	 */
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
	/**
	 * Filled from the mobile_web_site_title setting and read only on the MobileWebsite platform.
	 */
	private String siteTitle;

	public CategoryListTemplate(TargetPlatform platform, ContentRepository settings) {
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
		// Each fragment is rewritten in place, so a second call finds no markers left to change.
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
		if (webPreamble != null)webPreamble = webPreamble.replace("<!--RelativePath-->", relativePathString);
		if (webPostamble != null)webPostamble = webPostamble.replace("<!--RelativePath-->", relativePathString);
	}

	/**
	 * Given a partially pupulated template and the position of a category,
	 * carry out the magic of filling the model in the template to produce the relevant by page for the mobile environment
	 * @param buffer is the place where we will put the resulting HTML (This is to reduce spurious object allocation)
	 * @param index is the position of the category whose data goes into the page.
	 * @return true if a pronouncement has been made by the source data (a category entry is flagged)
	 */
	public final boolean renderCategory(StringBuffer buffer, int index) {
		boolean flag = false;
		boolean isWebsite = (platform == TargetPlatform.MobileWebsite);
		// Groups come from sortedKeys, so headings appear in that index's sorted order, and each
		// group's entries follow in getEntries order.
		SortedIndex content = settings.getCategoryContent(index);
		Iterator<String> groups = content.sortedKeys().iterator();
		if (isWebsite) {
			// Only the website page carries a title field; other platforms emit screenPreamble
			// unchanged.
			String s = screenPreamble.replace( //
					"<!--NomadHtmlTitleField-->",
					siteTitle
					);
			buffer.append(s);
			// The web wrapper opens inside the screen wrapper and closes before screenPostamble at
			// the end, so the two nest.
			buffer.append(webPreamble);

		} else {
			buffer.append(screenPreamble);
		}
		while (groups.hasNext()) {
			String group  = groups.next();
			buffer.append(groupPreamble);
			buffer.append(group);
			buffer.append(groupPostamble);
			Iterator<IndexEntry> entries = content.getEntries(group).iterator();
			while (entries.hasNext()) {
				IndexEntry entry  = entries.next();
				// The OR keeps the result true once any entry in any group is flagged; an empty
				// category returns false.
				flag |= entry.flag;  // Flag if there is any flag in any column of this category
				buffer.append(entryPreamble);
				buffer.append(entry.detail);  // The relative file name
				buffer.append(this.entryLinkSuffix);
				// An image block is written only when the template has one and the entry has a
				// non-empty label, so entries without pictures get no empty image tag.
				if (hasImage && entry.label != null && ! entry.label.equals("")) {
					buffer.append(imagePreamble);
					buffer.append(entry.label);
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
				if (hasChildCount) {
					buffer.append(childCountPreamble);
					// rank is what fills the child-count slot.
					buffer.append(entry.rank);
					buffer.append(childCountPostamble);
				}
				buffer.append(entryPostamble);
			}
			// Closes every group, including one with no entries.
			buffer.append(categoryGroupPostamble);
		}
		if (isWebsite)
			buffer.append(webPostamble);
		buffer.append(screenPostamble);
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
		// Fragments with a single value slot are split at the marker: text before it becomes the
		// preamble, text after it the postamble.
		String groupTemplate = HtmlTemplate.extractSection(template, "CategoryGroupPreamble");
		// Example: for "<h2><!--GroupName--></h2>" the marker is at 4 and its wrapped length is
		// 9+7=16, so the preamble is "<h2>" and the postamble starts at 20, giving "</h2>".
		int inx = HtmlTemplate.findMarker(groupTemplate,  "GroupName");
		// If the marker is absent, findMarker gives -1, so safeSubstring fails and returns "",
		// while the postamble becomes the text from index 15 onward.
		this.groupPreamble = HtmlTemplate.safeSubstring(groupTemplate, 0, inx);
		this.groupPostamble = HtmlTemplate.safeSubstring(groupTemplate,
				inx + HtmlTemplate.markerWrapLength("GroupName"),
				groupTemplate.length()
				);
		// Entry sub-sections sit inside the CategoryEntry section, so they are searched in
		// entryTemplate rather than in the whole template.
		String entryTemplate = HtmlTemplate.extractSection(template, "CategoryEntry");
		String startTemplate = HtmlTemplate.extractSection(entryTemplate, "CategoryEntryPreamble");
		inx = HtmlTemplate.findMarker(startTemplate, "CategoryItemHref");
		this.entryPreamble = HtmlTemplate.safeSubstring(startTemplate, 0, inx);
		this.entryLinkSuffix = HtmlTemplate.safeSubstring(startTemplate,
				inx + HtmlTemplate.markerWrapLength("CategoryItemHref"),
				startTemplate.length()
				);
		String imageTemplate = HtmlTemplate.extractSection(entryTemplate, "OptionalCategoryItemImage");
		// The flag is reset before each check, so parsing a template without this section turns
		// images off.
		this.hasImage = false;
		if (imageTemplate != "") {
			this.hasImage = true;
			inx = HtmlTemplate.findMarker(imageTemplate, "CategoryItemImageHref");
			this.imagePreamble = HtmlTemplate.safeSubstring(imageTemplate, 0, inx);
			this.imagePostamble = HtmlTemplate.safeSubstring(imageTemplate,
					inx + HtmlTemplate.markerWrapLength("CategoryItemImageHref"),
					imageTemplate.length()
					);
		}
		// The title has no flag: its fragments are assigned only when the section exists, yet
		// renderCategory always appends them.
		String titleTemplate = HtmlTemplate.extractSection(entryTemplate, "CategoryTitle");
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

		// On Android every RelativePath marker is replaced with "", so links stay relative to the
		// page itself.
		if (this.platform == TargetPlatform.AndroidApp) {
			replaceRelativePath("");
		}

		if (this.platform == TargetPlatform.MobileWebsite) {
			this.webPreamble 	= HtmlTemplate.getWebPreamble(template);
			// The postamble returned by the base class already has the analytics include appended.
			this.webPostamble 	= super.getWebPostamble(template);

			this.siteTitle = settings.getSetting("mobile_web_site_title", "");
			// Example: a base path of "../../" gives "../../assets/", so the stylesheet link
			// becomes "../../assets/platform/mobile/categorylist.css".
			String relativeRootPath = getBasePath();
			String assetsPath = relativeRootPath + "assets/";
			// RelativeRootPath points at the site root, whereas RelativePath below points into its
			// assets folder.
			this.webPreamble = this.webPreamble.replace("<!--RelativeRootPath-->", relativeRootPath);
			String stylesheets = "<link rel=\"stylesheet\" href=\"<!--RelativePath-->platform/mobile/<!--MobilePage-->.css\" /><link rel=\"stylesheet\" href=\"<!--RelativePath-->application/mobile/<!--MobilePage-->.css\" />";
			stylesheets = stylesheets.replace("<!--MobilePage-->", "categorylist");
			// The stylesheet links go into screenPreamble before replaceRelativePath runs, so
			// their RelativePath markers are resolved together with all the other fragments.
			this.screenPreamble = this.screenPreamble.replace("<!--MobileWebStyleSheetsGoHere-->", stylesheets);
			replaceRelativePath(assetsPath);

		}
	}
}
