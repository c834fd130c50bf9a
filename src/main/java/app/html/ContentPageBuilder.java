/*
 * Turns a marker-delimited HTML template into cached text fragments, then wraps one ContentItem in
 * them to produce a full page. loadTemplate reads the template through the ContentRepository in
 * settings and cuts named sections out with HtmlTemplate.extractSection. It splits some sections
 * around a single value marker into a preamble and a postamble, records which optional sections
 * were found in has* flags, and resolves RelativePath markers for the target platform. render then
 * appends the fragments to a StringBuffer in a fixed order, interleaving the item's title, image,
 * label, tour stops and related links, so loadTemplate must run before render.
 */
package app.html;

import com.zenvevik.android.sccvc.NavigationAction;
import com.zenvevik.android.sccvc.TargetPlatform;

import app.content.ContentItem;
import app.content.ContentLink;
import app.content.LinkType;
import app.content.LocalizedText;
import app.data.ContentRepository;
import com.zenvevik.android.parser.MediaRecord;

import java.util.Iterator;

public final class ContentPageBuilder extends HtmlTemplate {
	/**
	 * The constructor only passes platform and repository to HtmlTemplate; no fragment is read
	 * until loadTemplate is called.
	 */
	public ContentPageBuilder(TargetPlatform platform, ContentRepository repository) {
		super(platform, repository);
	}

	/**
	 * Substitutes relativePath for every RelativePath marker in each cached fragment, including
	 * the mobile header and footer. The null checks skip fragments that were not assigned, such as
	 * those of an absent optional section, or mobileHeader on platforms other than the mobile
	 * website. String.replace swaps all occurrences, so after one call a fragment holds no marker
	 * and a second call leaves it unchanged; mobileTitle is not touched.
	 */
	private void replaceRelativePath(String relativePath) {
		if (this.screenPreamble != null) {
			this.screenPreamble = this.screenPreamble.replace(
					"<!--RelativePath-->", relativePath);
		}
		if (this.screenPostamble != null) {
			this.screenPostamble = this.screenPostamble.replace(
					"<!--RelativePath-->", relativePath);
		}
		if (this.contentItemPreamble != null) {
			this.contentItemPreamble = this.contentItemPreamble.replace(
					"<!--RelativePath-->", relativePath);
		}
		if (this.contentItemPostamble != null) {
			this.contentItemPostamble = this.contentItemPostamble.replace(
					"<!--RelativePath-->", relativePath);
		}
		if (this.contentItemTitlePreamble != null) {
			this.contentItemTitlePreamble = this.contentItemTitlePreamble
					.replace("<!--RelativePath-->", relativePath);
		}
		if (this.contentItemTitlePostamble != null) {
			this.contentItemTitlePostamble = this.contentItemTitlePostamble
					.replace("<!--RelativePath-->", relativePath);
		}
		// <!--OptionalRelatedContentsSection-->
		if (this.relatedContentsPreamble != null) {
			this.relatedContentsPreamble = this.relatedContentsPreamble
					.replace("<!--RelativePath-->", relativePath);
		}
		if (this.relatedContentsPostamble != null) {
			this.relatedContentsPostamble = this.relatedContentsPostamble
					.replace("<!--RelativePath-->", relativePath);
		}
		if (this.relatedItemPreamble != null) {
			this.relatedItemPreamble = this.relatedItemPreamble.replace(
					"<!--RelativePath-->", relativePath);
		}
		if (this.relatedItemPostamble != null) {
			this.relatedItemPostamble = this.relatedItemPostamble.replace(
					"<!--RelativePath-->", relativePath);
		}
		if (this.relatedItemTitlePreamble != null) {
			this.relatedItemTitlePreamble = this.relatedItemTitlePreamble
					.replace("<!--RelativePath-->", relativePath);
		}
		if (this.relatedItemTitlePostamble != null) {
			this.relatedItemTitlePostamble = this.relatedItemTitlePostamble
					.replace("<!--RelativePath-->", relativePath);
		}
		if (this.relatedSubtitlePreamble != null) {
			this.relatedSubtitlePreamble = this.relatedSubtitlePreamble
					.replace("<!--RelativePath-->", relativePath);
		}
		if (this.relatedSubtitlePostamble != null) {
			this.relatedSubtitlePostamble = this.relatedSubtitlePostamble
					.replace("<!--RelativePath-->", relativePath);
		}

		if (this.relatedItemLinkPreamble != null) {
			this.relatedItemLinkPreamble = this.relatedItemLinkPreamble
					.replace("<!--RelativePath-->", relativePath);
		}
		if (this.relatedItemLinkPostamble != null) {
			this.relatedItemLinkPostamble = this.relatedItemLinkPostamble
					.replace("<!--RelativePath-->", relativePath);
		}
		if (this.relatedItemIconPreamble != null) {
			this.relatedItemIconPreamble = this.relatedItemIconPreamble
					.replace("<!--RelativePath-->", relativePath);
		}
		if (this.relatedItemIconPostamble != null) {
			this.relatedItemIconPostamble = this.relatedItemIconPostamble
					.replace("<!--RelativePath-->", relativePath);
		}
		// <!--OptionalGuidedTourSection-->
		if (this.tourPreamble != null) {
			this.tourPreamble = this.tourPreamble.replace("<!--RelativePath-->",
					relativePath);
		}
		if (this.tourPostamble != null) {
			this.tourPostamble = this.tourPostamble.replace(
					"<!--RelativePath-->", relativePath);
		}
		if (this.tourStopPreamble != null) {
			this.tourStopPreamble = this.tourStopPreamble.replace(
					"<!--RelativePath-->", relativePath);
		}
		if (this.tourStopHrefPostamble != null) {
			this.tourStopHrefPostamble = this.tourStopHrefPostamble.replace(
					"<!--RelativePath-->", relativePath);
		}
		if (this.tourStopPostamble != null) {
			this.tourStopPostamble = this.tourStopPostamble.replace(
					"<!--RelativePath-->", relativePath);
		}
		if (this.tourItemTitlePreamble != null) {
			this.tourItemTitlePreamble = this.tourItemTitlePreamble.replace(
					"<!--RelativePath-->", relativePath);
		}
		if (this.tourItemTitlePostamble != null) {
			this.tourItemTitlePostamble = this.tourItemTitlePostamble.replace(
					"<!--RelativePath-->", relativePath);
		}
		if (this.tourItemSubtitlePreamble != null) {
			this.tourItemSubtitlePreamble = this.tourItemSubtitlePreamble
					.replace("<!--RelativePath-->", relativePath);
		}
		if (this.tourItemSubtitlePostamble != null) {
			this.tourItemSubtitlePostamble = this.tourItemSubtitlePostamble
					.replace("<!--RelativePath-->", relativePath);
		}
		if (this.tourStopNumberPreamble != null) {
			this.tourStopNumberPreamble = this.tourStopNumberPreamble.replace(
					"<!--RelativePath-->", relativePath);
		}
		if (this.tourStopNumberPostamble != null) {
			this.tourStopNumberPostamble = this.tourStopNumberPostamble
					.replace("<!--RelativePath-->", relativePath);
		}
		if (this.mobileHeader != null) {
			this.mobileHeader = this.mobileHeader.replace("<!--RelativePath-->",
					relativePath);
		}
		if (this.mobileFooter != null) {
			this.mobileFooter = this.mobileFooter.replace("<!--RelativePath-->",
					relativePath);
		}
	}

	/**
	 * Writes one content page into output. The order is the screen preamble (with the mobile title
	 * and header on the mobile website), an optional category comment, the item preamble, an
	 * optional title, a mobile thumbnail, the label, an optional guided tour, optional related
	 * links, the item postamble, the mobile footer and the screen postamble. Each optional block
	 * depends on a has* flag set by loadTemplate, and the tour and links also depend on the
	 * repository reporting data for this item.
	 */
	public final void render(StringBuffer output, ContentItem content) {
		int contentIndex = content.id;
		boolean isForMobile = this.platform == TargetPlatform.MobileWebsite;
		if (isForMobile) {
			// On the mobile site the title marker is filled on each call into a new string, so the
			// cached screenPreamble keeps its marker; mobileTitle is the mobile_web_site_title
			// setting, with an empty default.
			output.append(this.screenPreamble.replace(
					"<!--NomadHtmlTitleField-->", this.mobileTitle));
			output.append(this.mobileHeader);
		} else {
			output.append(this.screenPreamble);
		}


			// While the repository reports not ready, an HTML comment naming the item's categories
			// is written, primary first and then each extra one, each followed by a comma.
			// Example: primary Art and one extra History give <!-- Categories= Art (primary),
			// History,  --> with two spaces before the closing marker.
			if (!this.settings.isReady()) {
				output.append("\n<!-- Categories= ");
				int categoryId = content.getCategory();
				output.append(settings.getCategoryTitle(categoryId) + " (primary), ");
				for (int index : content.getExtraCategories()) {
					output.append(settings.getCategoryTitle(index) + ", ");
				}
				output.append(" -->\n");
			}

		output.append(this.contentItemPreamble);
		// The title block appears only when loadTemplate set hasOptionalHeader from the
		// OptionalContentItemHeader section.
		if (this.hasOptionalHeader == true) {
			output.append(this.contentItemTitlePreamble);
			output.append(content.getTitle());
			output.append(this.contentItemTitlePostamble);
		}
		// Only the first media record is shown, and only on the mobile website when its fileName
		// is non-empty. The thumbnail and the optional large image both resolve under
		// getBasePath() plus assets/images/. Example: base path ../, fileName a.jpg and
		// largeFileName a_big.jpg give <div class="thumbnail"><a
		// href="../assets/images/a_big.jpg"><img src="../assets/images/a.jpg"></a></div>; an empty
		// largeFileName drops the a tags.
		if (isForMobile && content.hasMediaItems()) {
			MediaRecord media = content.getMediaItems().get(0);
			String contentSubPath = media.fileName;
			if ((contentSubPath != null) && (!contentSubPath.equals(""))) {
				String largeImagePath = media.largeFileName;
				String linkOpen = "";
				String linkClose = "";
				if ((largeImagePath != null) && (!largeImagePath.equals(""))) {
					// in this case the caption is actually the path to the large image.
					linkOpen = "<a href=\"" + getBasePath() + "assets/images/"
							+ largeImagePath + "\">";
					linkClose = "</a>";
				}
				String imageSrc = getBasePath() + "assets/images/" + contentSubPath;
				output.append("<div class=\"thumbnail\">");
				output.append(linkOpen);
				output.append("<img src=\"");
				output.append(imageSrc);
				output.append("\">");
				output.append(linkClose);
				output.append("</div>");
			}
		} // end ImageSection
		output.append(content.getLabel());

		// The tour is written only when the template had a guided tour section and the repository
		// reports guide ids for this item. The current tour id is set to this item's id before the
		// loop builds any stop link through linkTo.
		if (this.hasGuidedTour == true && settings.hasGuideIds(content)) {
			Iterator<Integer> ti = content.getGuideIds().iterator();
			settings.setCurrentTourId(contentIndex);
			output.append(this.tourPreamble);
			// Stops are numbered from 1 in the iteration order of getGuideIds: the first id gets
			// 1, the second 2, and so on.
			int index = 0;
			while (ti.hasNext()) {
				++index;
				Integer linkedGuideId = ti.next();
				ContentItem tourItem = settings.getContentItem(linkedGuideId);
				// Each stop's href comes from linkTo with the GuidedTourStop action and the stop's
				// own id, and sits between tourStopPreamble and tourStopHrefPostamble.
				String targetUrl = this.settings.linkTo(
						NavigationAction.GuidedTourStop, tourItem.id);
				output.append(this.tourStopPreamble);
				output.append(targetUrl);
				output.append(this.tourStopHrefPostamble);
				output.append(this.tourStopNumberPreamble);
				output.append(Integer.toString(index));
				output.append(this.tourStopNumberPostamble);
				output.append(this.tourItemTitlePreamble);
				output.append(tourItem.getTitle());
				output.append(this.tourItemTitlePostamble);
				output.append(this.tourItemSubtitlePreamble);
				output.append(tourItem.getSubtitle());
				output.append(this.tourItemSubtitlePostamble);
				output.append(this.tourStopPostamble);
			}
			output.append(this.tourPostamble);
		}
		if (isForMobile && content.isReady()) {
			ContentRepository repo = this.settings;
		}
		// Related links need both the template section and links for this item. For each link the
		// order is item preamble, optional icon, href, title, optional subtitle and item
		// postamble.
		if (this.hasRelatedContents == true && settings.hasLinks(content)) {
			Iterator<ContentLink> links = content.getLinks().iterator();
			output.append(this.relatedContentsPreamble);
			while (links.hasNext()) {
				ContentLink contentLink = links.next();
				String url = contentLink.href;
				String childTitle = contentLink.title;
				String childSubtitle = contentLink.subtitle;

				output.append(this.relatedItemPreamble);
				// An icon is written only when the setting turned it on, the link targets a
				// content item, the template had an icon section, the target item is found, its
				// primary category is not -1, and that category has a top banner. The banner's
				// title text goes between the icon fragments.
				if (this.seeAlsoIconEnabled == true) {
					if (contentLink.linkType == LinkType.CONTENT_ITEM
							&& this.hasRelatedItemIcon == true) {
						ContentItem item = this.settings.getContentItem(contentLink.targetIndex);
						if (item != null) {
							LocalizedText iconContent = null;
							int primaryCategory = item.getCategory();
							if (primaryCategory != -1) {
								iconContent = settings.getTopBanner(primaryCategory);
							}
	
							if (iconContent != null) {
								output.append(this.relatedItemIconPreamble);
								output.append(iconContent.title);
								output.append(this.relatedItemIconPostamble);
							}
						}
					}
				}
				output.append(this.relatedItemLinkPreamble);
				output.append(url);
				output.append(this.relatedItemLinkPostamble);
				output.append(this.relatedItemTitlePreamble);
				output.append(childTitle);
				output.append(this.relatedItemTitlePostamble);

				// An empty subtitle writes no subtitle fragments.
				if (this.hasRelatedSubtitle == true
						&& childSubtitle != null
						&& !childSubtitle.equals("")) {
					output.append(this.relatedSubtitlePreamble);
					output.append(childSubtitle);
					output.append(this.relatedSubtitlePostamble);
				}
				output.append(this.relatedItemPostamble);
			} // end while links.hasNext()
			output.append(this.relatedContentsPostamble);
		}
		output.append(this.contentItemPostamble);
		if (isForMobile) {
			output.append(this.mobileFooter);
		}
		output.append(this.screenPostamble);
	}

	/**
	 * Reads the named template and fills the fragment fields and has* flags, and must run before
	 * render. Where a section holds one value marker, it is split into the text before the marker
	 * and the text after it, skipping markerWrapLength of the marker. Example: if the marker is
	 * found at index 4 of a 32-character header and markerWrapLength gives 23, the preamble is
	 * characters 0 to 4 and the postamble is characters 27 to 32.
	 */
	public final void loadTemplate(String templateName) {
		String template = this.settings.readAssetText(templateName);
		this.screenPreamble = HtmlTemplate.extractSection(template, "ScreenPreamble");
		this.screenPostamble = HtmlTemplate.extractSection(template, "ScreenPostamble");
		this.contentItemPreamble = HtmlTemplate.extractSection(template, "ContentItemPreamble");
		this.contentItemPostamble = HtmlTemplate.extractSection(template, "ContentItemPostamble");
		String optionalContentItemHeader = HtmlTemplate.extractSection(template, "OptionalContentItemHeader");
		// In the else branch hasOptionalHeader is false and the title fragments are not assigned,
		// so render skips them.
		if (optionalContentItemHeader != "") {
			this.hasOptionalHeader = true;
			int index = HtmlTemplate.findMarker(optionalContentItemHeader, "ContentItemTitle");
			this.contentItemTitlePreamble = HtmlTemplate.safeSubstring(
					optionalContentItemHeader, 0, index);
			int contentItemTitlePostambleIndex = index
					+ HtmlTemplate.markerWrapLength("ContentItemTitle");
			this.contentItemTitlePostamble = HtmlTemplate.safeSubstring(
					optionalContentItemHeader, contentItemTitlePostambleIndex,
					optionalContentItemHeader.length());
		} else {
			this.hasOptionalHeader = false;
		}
		String relatedContentsSection = HtmlTemplate.extractSection(template, "OptionalRelatedContentsSection");
		if (relatedContentsSection != "") {
			this.hasRelatedContents = true;
			this.relatedContentsPreamble = HtmlTemplate.extractSection(relatedContentsSection, "RelatedContentsPreamble");
			this.relatedItemPreamble = HtmlTemplate.extractSection(relatedContentsSection, "RelatedItemPreamble");
			// The icon option is a repository setting with default N. Its lowercased value must
			// start with y, so Yes or y enable it, while N or an empty value do not.
			// hasRelatedItemIcon is only assigned while the option is on.
			String seeAlsoIconEnabledStr = this.settings.getSetting("contentitem_lefthand_see_also_icon", "N");
			this.seeAlsoIconEnabled = (seeAlsoIconEnabledStr.toLowerCase().startsWith("y"));
			if (this.seeAlsoIconEnabled == true) {
				String relatedItemIconSection = HtmlTemplate.extractSection(relatedContentsSection, "OptionalRelatedItemIcon");
				if (relatedItemIconSection != "") {
					this.hasRelatedItemIcon = true;
					this.relatedItemIconPreamble = HtmlTemplate.extractSection(relatedItemIconSection, "RelatedItemIconPreamble");
					this.relatedItemIconPostamble = HtmlTemplate.extractSection(relatedItemIconSection, "RelatedItemIconPostamble");
				} else {
					this.hasRelatedItemIcon = false;
				}
			}
			this.relatedItemLinkPreamble = HtmlTemplate.extractSection(relatedContentsSection, "RelatedItemLinkPreamble");
			this.relatedItemLinkPostamble = HtmlTemplate.extractSection(relatedContentsSection, "RelatedItemLinkPostamble");
			this.relatedItemTitlePreamble = HtmlTemplate.extractSection(relatedContentsSection, "RelatedItemTitlePreamble");
			// The optional subtitle is split around its RelatedSubtitle marker in the same way as
			// the header. In the else branch hasRelatedSubtitle is false and render writes no
			// subtitle fragments.
			String relatedItemSubtitle = HtmlTemplate.extractSection(relatedContentsSection, "OptionalRelatedItemSubtitle");
			if (relatedItemSubtitle != "") {
				this.hasRelatedSubtitle = true;
				int index = HtmlTemplate.findMarker(relatedItemSubtitle, "RelatedSubtitle");
				this.relatedSubtitlePreamble = HtmlTemplate.safeSubstring(
						relatedItemSubtitle, 0, index);
				int relatedSubtitlePostambleIndex = index
						+ HtmlTemplate.markerWrapLength("RelatedSubtitle");
				this.relatedSubtitlePostamble = HtmlTemplate.safeSubstring(
						relatedItemSubtitle, relatedSubtitlePostambleIndex,
						relatedItemSubtitle.length());
			} else {
				this.hasRelatedSubtitle = false;
			}
			this.relatedItemTitlePostamble = HtmlTemplate.extractSection(relatedContentsSection, "RelatedItemTitlePostamble");
			this.relatedItemPostamble = HtmlTemplate.extractSection(relatedContentsSection, "RelatedItemPostamble");
			this.relatedContentsPostamble = HtmlTemplate.extractSection(relatedContentsSection, "RelatedContentsPostamble");
		} else {
			this.hasRelatedContents = false;
		}
		// The tour section nests: GuidedTourStop holds the per-stop sections. The entry preamble,
		// stop number, title and subtitle entries are each split around one marker
		// (ContentItemHref, TourStopId, ContentItemTitle, ContentItemSubtitle). The eight pieces
		// this gives, plus the entry postamble, frame each stop that render writes.
		String tourSection = HtmlTemplate.extractSection(template, "OptionalGuidedTourSection");
		if (tourSection != "") {
			this.hasGuidedTour = true;
			this.tourPreamble = HtmlTemplate.extractSection(tourSection, "GuidedTourPreamble");
			String guidedTourStop = HtmlTemplate.extractSection(tourSection, "GuidedTourStop");
			String guidedTourStopPreamble = HtmlTemplate.extractSection(guidedTourStop, "TourStopEntryPreamble");
			int index = HtmlTemplate.findMarker(guidedTourStopPreamble, "ContentItemHref");
			this.tourStopPreamble = HtmlTemplate.safeSubstring(guidedTourStopPreamble, 0,
					index);
			int guideHrefPostambleIndex = index + HtmlTemplate.markerWrapLength("ContentItemHref");
			this.tourStopHrefPostamble = HtmlTemplate.safeSubstring(guidedTourStopPreamble,
					guideHrefPostambleIndex, guidedTourStopPreamble.length());
			String guidedTourStopNumber = HtmlTemplate.extractSection(guidedTourStop, "TourStopNumber");
			index = HtmlTemplate.findMarker(guidedTourStopNumber, "TourStopId");
			this.tourStopNumberPreamble = HtmlTemplate.safeSubstring(guidedTourStopNumber,
					0, index);
			int stopNumberPostambleIndex = index + HtmlTemplate.markerWrapLength("TourStopId");
			this.tourStopNumberPostamble = HtmlTemplate.safeSubstring(guidedTourStopNumber,
					stopNumberPostambleIndex, guidedTourStopNumber.length());
			String guidedTourStopTitle = HtmlTemplate.extractSection(guidedTourStop, "ContentItemTitleEntry");
			index = HtmlTemplate.findMarker(guidedTourStopTitle, "ContentItemTitle");
			this.tourItemTitlePreamble = HtmlTemplate.safeSubstring(guidedTourStopTitle, 0,
					index);
			int guideTitlePostambleIndex = index + HtmlTemplate.markerWrapLength("ContentItemTitle");
			this.tourItemTitlePostamble = HtmlTemplate.safeSubstring(guidedTourStopTitle,
					guideTitlePostambleIndex, guidedTourStopTitle.length());
			String guidedTourStopSubtitle = HtmlTemplate.extractSection(guidedTourStop, "ContentItemSubtitleEntry");
			index = HtmlTemplate.findMarker(guidedTourStopSubtitle, "ContentItemSubtitle");
			this.tourItemSubtitlePreamble = HtmlTemplate.safeSubstring(guidedTourStopSubtitle,
					0, index);
			int guideSubtitlePostambleIndex = index + HtmlTemplate.markerWrapLength("ContentItemSubtitle");
			this.tourItemSubtitlePostamble = HtmlTemplate.safeSubstring(
					guidedTourStopSubtitle, guideSubtitlePostambleIndex,
					guidedTourStopSubtitle.length());
			this.tourStopPostamble = HtmlTemplate.extractSection(guidedTourStop, "TourStopEntryPostamble");
			this.tourPostamble = HtmlTemplate.extractSection(tourSection, "GuidedTourPostamble");
		} else {
			this.hasGuidedTour = false;
		}
		// The Android app gets root-relative paths. The mobile site instead gets the base path's asset
		// directory as prefix below.
		if (this.platform == TargetPlatform.AndroidApp) {
			replaceRelativePath("");
		}
		// On the mobile website the header and footer come from the same template. The header's
		// RelativeRootPath gets the bare base path, and RelativePath markers get basePath plus
		// assets/. The stylesheet tags are put into screenPreamble before replaceRelativePath
		// runs, so their own RelativePath markers are resolved too. With base path ../ they point
		// to ../assets/platform/mobile/content.css and ../assets/application/mobile/content.css.
		if (this.platform == TargetPlatform.MobileWebsite) {
			this.mobileHeader = getWebPreamble(template);
			this.mobileFooter = getWebPostamble(template);
			this.mobileTitle = this.settings.getSetting("mobile_web_site_title", "");
			String basePath = getBasePath();
			String assetDir = basePath + "assets/";
			this.mobileHeader = this.mobileHeader.replace("<!--RelativeRootPath-->",
					basePath);
			String cssTag = "<link rel=\"stylesheet\" href=\"<!--RelativePath-->platform/mobile/<!--MobilePage-->.css\" />" 
							+ "<link rel=\"stylesheet\" href=\"<!--RelativePath-->application/mobile/<!--MobilePage-->.css\" />";
			cssTag = cssTag.replace("<!--MobilePage-->", "content");
			screenPreamble = screenPreamble.replace("<!--MobileWebStyleSheetsGoHere-->", cssTag);
			replaceRelativePath(assetDir);
		}
	}

	/**
	 * Text fragments cut from the template by loadTemplate; render appends them around the item's
	 * data.
	 */
	private String screenPreamble;
	private String screenPostamble;
	private String contentItemPreamble;
	private String contentItemPostamble;
	private boolean hasOptionalHeader;
	private String contentItemTitlePreamble;
	private String contentItemTitlePostamble;

	/**
	 * Each has* flag below records whether loadTemplate found the matching optional section, and
	 * render checks it before appending that group's fragments.
	 */
	private boolean hasRelatedContents;
	private String relatedContentsPreamble;
	private String relatedContentsPostamble;
	private String relatedItemPreamble;
	private String relatedItemPostamble;
	private String relatedItemTitlePreamble;
	private String relatedItemTitlePostamble;
	private boolean hasRelatedSubtitle;
	private String relatedSubtitlePreamble;
	private String relatedSubtitlePostamble;

	private String relatedItemLinkPreamble;
	private String relatedItemLinkPostamble;
	private boolean seeAlsoIconEnabled;
	private boolean hasRelatedItemIcon;
	private String relatedItemIconPreamble;
	private String relatedItemIconPostamble;

	private boolean hasGuidedTour;
	private String tourPreamble;
	private String tourPostamble;
	private String tourStopPreamble;
	private String tourStopHrefPostamble;
	private String tourStopNumberPreamble;
	private String tourStopNumberPostamble;

	private String tourStopPostamble;
	private String tourItemTitlePreamble;
	private String tourItemTitlePostamble;
	private String tourItemSubtitlePreamble;
	private String tourItemSubtitlePostamble;

	/**
	 * Assigned only for the mobile website; mobileTitle fills the title marker in render.
	 */
	private String mobileHeader;
	private String mobileFooter;
	private String mobileTitle;
}
