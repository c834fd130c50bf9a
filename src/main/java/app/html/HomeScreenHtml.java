/*
 * Builds the HTML of the app's home screen from a template asset plus repository settings and
 * content. initFromTemplate reads the template and cuts it into before/after fragments around each
 * marker, stored in fields. It also reads the show options and the section order, builds the list
 * of functionality buttons, and rewrites the relative-path placeholder for the target platform.
 * writeHtml then walks sectionOrder and joins those fragments with live data: home buttons,
 * visible guides and favorites. writeHtml relies on initFromTemplate having run first, since every
 * fragment and sectionOrder start out null.
 */
package app.html;

import app.content.CountedItem;
import app.content.NavItem;
import app.data.ContentRepository;
import com.zenvevik.android.sccvc.NavigationAction;
import com.zenvevik.android.sccvc.TargetPlatform;

import java.util.ArrayList;
import java.util.Iterator;

public final class HomeScreenHtml extends HtmlTemplate
{
	/**
	 * The base constructor receives the platform and repository, which the rest of the class reads
	 * as platform and settings.
	 */
	public HomeScreenHtml(TargetPlatform platform,
			ContentRepository settings) {
		super(platform, settings);

		String showEmptyFavoritesLinkString = settings.getSetting("homescreen_show_empty_favorites_link", "No");
		String c = showEmptyFavoritesLinkString.toLowerCase();
		// Only the first character counts: any value starting with 'y' or 'Y' turns the option on.
		// An empty value turns it off.
		showEmptyFavoritesLink = c.startsWith("y");
		
		// Since no other line assigns this field, the favorites button is never skipped by the
		// checks in writeHtml, whatever the setting holds.
		showEmptyFavoritesLink = true;	// overrides the setting read above
	}

	/**
	 * writeHtml ORs this with "there is at least one visible favorite" to decide whether a
	 * favorites button may be written.
	 */
	private boolean showEmptyFavoritesLink;

	/**
	 * The String fields below are template fragments written by initFromTemplate and appended as
	 * they are by writeHtml; those whose template section is absent stay null.
	 */
	private String pagePreamble;
	private String pagePostamble;
	/**
	 * The show* flags come from settings and the has* flags from whether the template contains the
	 * matching section; the category and functionality sections need both.
	 */
	private boolean showCategoryButtons;
	private boolean showGuides;
	private boolean showFunctionalityButtons;
	private boolean hasCategoryButtons;
	private boolean hasDescriptiveCategories;
	private boolean hasFunctionalityButtons;
	/**
	 * Set only after at least one favorites or fullindex button has been built, so writeHtml reads
	 * functionalityButtons only when that list exists.
	 */
	private boolean hasFunctionalityItems;
	/**
	 * True when the functionality entry has an optional image section; without it, buttons are
	 * written with no image even though imagePath is set.
	 */
	private boolean hasFunctionalityImage;

	/**
	 * Stays null until initFromTemplate runs; with null, writeHtml writes only the page preamble
	 * and postamble. A section named twice is written twice.
	 */
	ArrayList<SectionType> sectionOrder = null;
	private String appTitlePreamble;
	private String appTitleImageBefore;
	private String appTitleImageAfter;
	private String appTitleTitlesPreamble;
	private String appTitleTitleBefore;
	private String appTitleTitleAfter;
	private String appTitleSubtitleBefore;
	private String appTitleSubtitleAfter;
	private String appTitleTitlesPostamble;
	private String appTitlePostamble;
	private String guidesPreamble;
	private String guidesPostamble;
	private String categoryButtonsPreamble;
	private String categoryButtonsPostamble;
	private String categoryButtonBeforeHref;
	private String categoryButtonBetweenHrefAndImage;
	private String categoryButtonAfterImage;
	private String guideEntryBeforeHref;
	private String guideEntryBeforeImage;
	private String guideEntryImageBefore;
	private String guideEntryImageAfter;
	private String guideEntryBeforeTitle;
	private String guideEntryBeforeSubtitle;
	private String guideEntrySubtitleBefore;
	private String guideEntrySubtitleAfter;
	private String guideEntryPostamble;

	private String functionalityButtonsPreamble;
	private String functionalityButtonsPostamble;
	private String functionalityButtonBeforeHref;
	private String functionalityButtonAfterHref;
	private String functionalityImageBefore;
	private String functionalityImageAfter;
	private String functionalityCaptionBefore;
	private String functionalityCaptionAfter;

	private String descriptiveCategoriesPreamble;
	private String descriptiveCategoriesPostamble;
	private String descriptiveCategoryEntry;

	// --- for mobile website
	private String mobileHead;
	private String mobilePostamble;
	
	/**
	 * Created only off the mobile website when the functionality setting starts with 'y'; holds
	 * buttons in their settings number order, which is also their output order.
	 */
	ArrayList<FunctionalityButton> functionalityButtons;

	/**
	 * Replaces every "<!--RelativePath-->" placeholder in each non-null fragment with newPath.
	 * Once replaced, the placeholder is gone, so a second call changes nothing. Fields added later
	 * must be listed here too, or their placeholders stay in the output.
	 */
	private void replaceRelativePath(String newPath) {
		if (pagePreamble != null) pagePreamble = pagePreamble.replace("<!--RelativePath-->", newPath);
		if (pagePostamble != null) pagePostamble = pagePostamble.replace("<!--RelativePath-->", newPath);
		if (this.appTitlePreamble != null) appTitlePreamble = appTitlePreamble.replace("<!--RelativePath-->", newPath);		
		if (appTitleImageBefore != null) appTitleImageBefore = appTitleImageBefore.replace("<!--RelativePath-->", newPath);		
		if (appTitleImageAfter != null) appTitleImageAfter = appTitleImageAfter.replace("<!--RelativePath-->", newPath);		
		if (appTitleTitlesPreamble != null) appTitleTitlesPreamble = appTitleTitlesPreamble.replace("<!--RelativePath-->", newPath);		
		if (appTitleTitleBefore != null) appTitleTitleBefore = appTitleTitleBefore.replace("<!--RelativePath-->", newPath);		
		if (appTitleTitleAfter != null) appTitleTitleAfter = appTitleTitleAfter.replace("<!--RelativePath-->", newPath);		
		if (appTitleSubtitleBefore != null) appTitleSubtitleBefore = appTitleSubtitleBefore.replace("<!--RelativePath-->", newPath);		
		if (appTitleSubtitleAfter != null) appTitleSubtitleAfter = appTitleSubtitleAfter.replace("<!--RelativePath-->", newPath);		
		if (appTitleTitlesPostamble != null) appTitleTitlesPostamble = appTitleTitlesPostamble.replace("<!--RelativePath-->", newPath);		
		if (appTitlePostamble != null) appTitlePostamble = appTitlePostamble.replace("<!--RelativePath-->", newPath);
		
		if (guidesPreamble != null) guidesPreamble = guidesPreamble.replace("<!--RelativePath-->", newPath);
		if (guidesPostamble != null) guidesPostamble = guidesPostamble.replace("<!--RelativePath-->", newPath);

		if (categoryButtonsPreamble != null) categoryButtonsPreamble = categoryButtonsPreamble.replace("<!--RelativePath-->", newPath);
		if (categoryButtonsPostamble != null) categoryButtonsPostamble = categoryButtonsPostamble.replace("<!--RelativePath-->", newPath);
		if (categoryButtonBeforeHref != null) categoryButtonBeforeHref = categoryButtonBeforeHref.replace("<!--RelativePath-->", newPath);
		if (categoryButtonBetweenHrefAndImage != null) categoryButtonBetweenHrefAndImage = categoryButtonBetweenHrefAndImage.replace("<!--RelativePath-->", newPath);
		if (categoryButtonAfterImage != null) categoryButtonAfterImage = categoryButtonAfterImage.replace("<!--RelativePath-->", newPath);

		if (guideEntryBeforeHref != null) guideEntryBeforeHref = guideEntryBeforeHref.replace("<!--RelativePath-->", newPath);
		if (guideEntryBeforeImage != null) guideEntryBeforeImage = guideEntryBeforeImage.replace("<!--RelativePath-->", newPath);
		if (guideEntryBeforeTitle != null) guideEntryBeforeTitle = guideEntryBeforeTitle.replace("<!--RelativePath-->", newPath);
		if (guideEntryBeforeSubtitle != null) guideEntryBeforeSubtitle = guideEntryBeforeSubtitle.replace("<!--RelativePath-->", newPath);
		if (guideEntryPostamble != null) guideEntryPostamble = guideEntryPostamble.replace("<!--RelativePath-->", newPath);

		if (guideEntryImageBefore != null) guideEntryImageBefore = guideEntryImageBefore.replace("<!--RelativePath-->", newPath);
		if (guideEntryImageAfter != null) guideEntryImageAfter = guideEntryImageAfter.replace("<!--RelativePath-->", newPath);
		if (guideEntrySubtitleBefore != null) guideEntrySubtitleBefore = guideEntrySubtitleBefore.replace("<!--RelativePath-->", newPath);
		if (guideEntrySubtitleAfter != null) guideEntrySubtitleAfter = guideEntrySubtitleAfter.replace("<!--RelativePath-->", newPath);
		
		if (functionalityButtonsPreamble != null) functionalityButtonsPreamble = functionalityButtonsPreamble.replace("<!--RelativePath-->", newPath);
		if (functionalityButtonsPostamble != null) functionalityButtonsPostamble = functionalityButtonsPostamble.replace("<!--RelativePath-->", newPath);
		if (functionalityButtonBeforeHref != null) functionalityButtonBeforeHref = functionalityButtonBeforeHref.replace("<!--RelativePath-->", newPath);
		if (functionalityButtonAfterHref != null) functionalityButtonAfterHref = functionalityButtonAfterHref.replace("<!--RelativePath-->", newPath);
		if (functionalityImageBefore != null) functionalityImageBefore = functionalityImageBefore.replace("<!--RelativePath-->", newPath);
		if (functionalityImageAfter != null) functionalityImageAfter = functionalityImageAfter.replace("<!--RelativePath-->", newPath);
		if (functionalityCaptionBefore != null) functionalityCaptionBefore = functionalityCaptionBefore.replace("<!--RelativePath-->", newPath);
		if (functionalityCaptionAfter != null) functionalityCaptionAfter = functionalityCaptionAfter.replace("<!--RelativePath-->", newPath);
		
		if (descriptiveCategoriesPreamble != null) descriptiveCategoriesPreamble = descriptiveCategoriesPreamble.replace("<!--RelativePath-->", newPath);
		if (descriptiveCategoriesPostamble != null) descriptiveCategoriesPostamble = descriptiveCategoriesPostamble.replace("<!--RelativePath-->", newPath);
		if (descriptiveCategoryEntry != null) descriptiveCategoryEntry = descriptiveCategoryEntry.replace("<!--RelativePath-->", newPath);

		if (mobileHead != null) mobileHead = mobileHead.replace("<!--RelativePath-->", newPath);
		if (mobilePostamble != null) mobilePostamble = mobilePostamble.replace("<!--RelativePath-->", newPath);
	}
	

	/**
	 * Appends the whole page to buf: preamble, then each section in sectionOrder, then the
	 * postamble. Sections whose flags are off, or whose data list is empty, add nothing, not even
	 * their own preamble.
	 */
	public final void writeHtml(StringBuffer buf)
	{
		// Used only on the mobile website, where it fills the title placeholder in the page
		// preamble.
		String title = "Home";

		if (platform == TargetPlatform.MobileWebsite)
		{
			String thePreamble = pagePreamble.replace("<!--NomadHtmlTitleField-->", title);
			buf.append(thePreamble);
			buf.append(mobileHead);
		}
		else
		{
			buf.append(pagePreamble);
		}
		
		// Unknown words never reach this list, so the default branch covers only MOBILE_EXTRAS,
		// which the order parser never adds.
		if (sectionOrder != null) {
			for (SectionType section : sectionOrder) {
				switch (section) {
				case LOGO:
				{
					buf.append(appTitlePreamble);
					buf.append(appTitleImageBefore);
					{
						// The logo path is taken relative to "application/": a setting of
						// "icon.png" writes "application/icon.png", and a missing setting writes
						// "application/logo.png".
						String filename = settings.getSetting("homescreen_icon", "logo.png");
						filename = "application/" + filename;
						buf.append(filename);
					}
					buf.append(appTitleImageAfter);
					
					buf.append(appTitleTitlesPreamble);
					buf.append(appTitleTitleBefore);
					// A missing title or subtitle writes an empty string between its wrappers, so
					// the wrapping markup still appears.
					buf.append(settings.getSetting("application_title", ""));
					buf.append(appTitleTitleAfter);
					buf.append(appTitleSubtitleBefore);
					buf.append(settings.getSetting("application_subtitle", ""));
					buf.append(appTitleSubtitleAfter);
					buf.append(appTitleTitlesPostamble);

					buf.append(appTitlePostamble);
				}
				break;
				
				case CATEGORIES:
					// Needs both the homescreen_buttons setting and a CategoryButtons section in
					// the template.
					if (showCategoryButtons && this.hasCategoryButtons) {
						ArrayList<NavItem> cats = settings.getHomeButtons();
						int numCats = cats.size();
						if (numCats > 0) {
							buf.append(categoryButtonsPreamble);
							{
								// Each button writes its target as the link and its label where
								// the template's image marker was.
								for (NavItem cat : cats) {
									buf.append(categoryButtonBeforeHref);
									String href = cat.getTarget();
									buf.append(href);
									buf.append(categoryButtonBetweenHrefAndImage);
									String imagefile = cat.getLabel();
									buf.append(imagefile);
									buf.append(categoryButtonAfterImage);
								}
							}
							buf.append(categoryButtonsPostamble);
						}
					}
					break;

				case DESCRIPTIVE_CATEGORIES:
					// Unlike the plain categories, no show setting is consulted here; the template
					// section alone turns this on.
					if (hasDescriptiveCategories) {
						ArrayList<NavItem> cats = settings.getHomeButtons();
						int numCats = cats.size();
						// The count is checked before filtering, so if every item is filtered out
						// the preamble and postamble are still written with no entries between
						// them.
						if (numCats > 0) {
							String s = descriptiveCategoryEntry;
							
							// On every platform except the Android app, items whose type is a
							// near-me or category-finder action are dropped; items with a null
							// type are kept.
							if (platform != TargetPlatform.AndroidApp) {
								ArrayList<NavItem> filteredCats = new ArrayList<NavItem>();
								for (NavItem cat : cats) {
									boolean keep = true;
									NavigationAction navType = cat.getType();
									if (navType != null) {
										switch (navType) {
										case NearMe:
										case NearMeMap:
										case NearMeMapWithLocation:
											// left out on platforms other than the Android app
											keep = false;
											break;

										case CategoryFinder:
										case CategoryFinderResults:
										case CategoryFinderResultsProximitySorted:
										case CategoryFinderListMap:
										case CategoryFinderListMapWithLocation:
											// left out on platforms other than the Android app
											keep = false;
											break;
											
										default:
											break;
										}
									}
									if (keep) {
										filteredCats.add(cat);
									}
								}
								
								cats = filteredCats;
							}
							
							buf.append(descriptiveCategoriesPreamble);
							
							// Marks the group edges with CSS class names. With three items the
							// classes are "first-item-in-group", "" and "last-item-in-group"; a
							// single item gets "first-item-in-group last-item-in-group". Filtering
							// runs first, so the classes follow the kept items.
							boolean first = true;
							for (Iterator<NavItem> list = cats.iterator(); list.hasNext(); ) {
								NavItem cat = list.next();
								String firstlastItem = "";
								if (first) {
									firstlastItem = "first-item-in-group";
									first = false;
								}
								if ( ! list.hasNext()) {
									if (firstlastItem.length() > 0) {
										firstlastItem += " ";
									}
									firstlastItem += "last-item-in-group";
								}
								// Each entry starts from a fresh copy of the entry template and
								// has its named placeholders filled from the item's target, label,
								// kind, detail and extra.
								String entry = replaceSection(s, "FirstlastItem", firstlastItem);
								entry = replaceSection(entry, "DescriptiveCategoryButtonHref", cat.getTarget());
								entry = replaceSection(entry, "DescriptiveCategoryButtonImage", cat.getLabel());
								entry = replaceSection(entry, "DescriptiveCategoryButtonClass", cat.getKind());
								entry = replaceSection(entry, "DescriptiveCategoryButtonTitle", cat.getDetail());
								entry = replaceSection(entry, "DescriptiveCategoryButtonSubtitle", cat.getExtra());
								
								buf.append(entry);
							}
							
							buf.append(descriptiveCategoriesPostamble);
						}
					}
					break;
					
				case GUIDES:
					// Guides need only their show setting; if the repository returns no visible
					// guides, the whole section is left out.
					if (showGuides) {
						ArrayList<CountedItem> guides = settings.getVisibleGuides();
						int numGuides = guides.size();
						if (numGuides > 0) {
							buf.append(guidesPreamble);
							{
								for (CountedItem current : guides) {
									buf.append(guideEntryBeforeHref);
	
									// The link points at the guide's table of contents, chosen by
									// the guide's id.
									int index = current.id;
									String url = settings.linkTo(NavigationAction.GuideTableOfContents, index);
									buf.append(url);
									
									buf.append(guideEntryBeforeImage);
	
									// An empty label writes no image.
									if (current.label != null && !current.label.equals("")) {
										buf.append(guideEntryImageBefore);
										// The mobile website keeps only the part after the last
										// slash and puts it under "images/". For example,
										// "a/b/x.png" and "/x.png" become "images/x.png".
										if (platform == TargetPlatform.MobileWebsite)
										{
											buf.append("images/");
											String s = current.label;
											int lastSlash = s.lastIndexOf("/");
											if (lastSlash >= 0) {
												s = s.substring(lastSlash + 1);
											}
											buf.append(s);
										} else {
											// Other platforms keep the full label path under the
											// application's content assets folder.
											buf.append("application/content/assets/" + current.label);
										}
										buf.append(guideEntryImageAfter);
									}
	
									buf.append(guideEntryBeforeTitle);
									buf.append(current.getTitle());
	
									buf.append(guideEntryBeforeSubtitle);
									// A null subtitle drops only the subtitle wrapper; the
									// fragment before it and the entry postamble are still
									// written.
									String subtitle = current.getSubtitle();
									if (subtitle != null) {
										buf.append(guideEntrySubtitleBefore);
										buf.append(subtitle);
										buf.append(guideEntrySubtitleAfter);
									}
	
									buf.append(guideEntryPostamble);
								}
							}
							buf.append(guidesPostamble);
						}
					}
					break;
					
				case FUNCTIONALITY:
					// hasFunctionalityButtons implies the functionality setting was on and the
					// template had the section; hasFunctionalityItems implies the button list
					// exists and has entries.
					if (hasFunctionalityButtons && hasFunctionalityItems) {
						ArrayList<?> entries = settings.getVisibleFavorites();
						boolean haveFavorites = entries.size() > 0;
						// A favorites button is allowed when favorites exist or the
						// empty-favorites option is on.
						boolean reallyShowEmptyFavoritesLink = showEmptyFavoritesLink || haveFavorites;
						
						boolean haveOneToShow = false;
						// Stops at the first button that may be shown. Example: if the only button
						// is favorites, no favorites exist and the option is off, the result is
						// false and no wrappers are written.
						for (Iterator<FunctionalityButton> i = functionalityButtons.iterator(); (!haveOneToShow) && i.hasNext(); ) {
							FunctionalityButton b = i.next();
							if (b.isFavoritesButton && !reallyShowEmptyFavoritesLink) {
								haveOneToShow = false;	// skip favorites if no entries
							}
							else {
								haveOneToShow = true;
							}
						}
						
						// Checked first so an all-skipped list writes neither the preamble nor the
						// postamble.
						if (haveOneToShow) {
							buf.append(functionalityButtonsPreamble);
							{
								for (FunctionalityButton b : functionalityButtons) {
									if (b.isFavoritesButton && !reallyShowEmptyFavoritesLink) {
										// skip favorites if no entries and we don't want the "show empty favorites link" option
										continue;
									}
									buf.append(functionalityButtonBeforeHref);
									buf.append(b.href);
									buf.append(functionalityButtonAfterHref);
									
									// imagePath is written only when the template offers an image
									// slot.
									if (hasFunctionalityImage) {
										buf.append(functionalityImageBefore);
										buf.append(b.imagePath);
										buf.append(functionalityImageAfter);
									}
									
									buf.append(functionalityCaptionBefore);
									buf.append(b.caption);
									buf.append(functionalityCaptionAfter);
								}
							}
							buf.append(functionalityButtonsPostamble);
						}
					}
					break;
					
				default:
					break;
				}
			}
		}
		
		// The mobile postamble goes inside the page postamble, mirroring how mobileHead follows
		// the preamble.
		if (platform == TargetPlatform.MobileWebsite)
		{
			buf.append(mobilePostamble);
		}
		buf.append(pagePostamble);
	}

	/**
	 * Reads the template asset and fills every fragment and flag that writeHtml uses. It must run
	 * before writeHtml, and its placeholder rewriting at the end must come after all fragments are
	 * set.
	 */
	public final void initFromTemplate(String fileName) {
		String content = settings.readAssetText(fileName);
		pagePreamble = extractSection(content, "Preamble");
		pagePostamble = extractSection(content, "Postamble");
		
		// When the template has a CategoryButtons section, these two values are replaced further
		// down by that section's own preamble and postamble.
		categoryButtonsPreamble = extractSection(content, "ButtonsPreamble");
		categoryButtonsPostamble = extractSection(content, "ButtonsPostamble");
		guidesPreamble = extractSection(content, "GuidesPreamble");
		guidesPostamble = extractSection(content, "GuidesPostamble");
		
		// Same rule as the constructor: only the first character is tested after trimming, and a
		// blank value turns the option off.
		String showButtonsString = settings.getSetting("homescreen_buttons_on_homescreen", "Y").trim();
		String c = showButtonsString.toLowerCase();
		showCategoryButtons = c.startsWith("y");
		String showGuidesString = settings.getSetting("homescreen_guides_on_homescreen", "Y").trim();
		c = showGuidesString.toLowerCase();
		showGuides = c.startsWith("y");
		String showFunctionalityString = settings.getSetting("homescreen_functionality_buttons_on_homescreen", "Y").trim();
		c = showFunctionalityString.toLowerCase();
		showFunctionalityButtons = c.startsWith("y");
		
		// The app title block is split into fixed parts: the image, title and subtitle parts are
		// each cut at their marker into a before part and an after part.
		String appTitle = extractSection(content, "AppTitle");

		this.appTitlePreamble = extractSection(appTitle, "AppTitlePreamble");

		String appTitlePart = extractSection(appTitle, "AppTitleImage");
		// The after part starts at the marker position plus the marker's wrapped length, so the
		// marker text itself is dropped.
		int idx = findMarker(appTitlePart, "AppTitleImageFile");
		this.appTitleImageBefore = safeSubstring(appTitlePart, 0, idx);
		this.appTitleImageAfter = safeSubstring(appTitlePart, idx + markerWrapLength("AppTitleImageFile"), appTitlePart.length());

		this.appTitleTitlesPreamble = extractSection(appTitle, "AppTitleTitlesPreamble");

		appTitlePart = extractSection(appTitle, "OptionalAppTitleTitle");
		idx = findMarker(appTitlePart, "AppTitleTitle");
		this.appTitleTitleBefore = safeSubstring(appTitlePart, 0, idx);
		this.appTitleTitleAfter = safeSubstring(appTitlePart, idx + markerWrapLength("AppTitleTitle"), appTitlePart.length());

		appTitlePart = extractSection(appTitle, "OptionalAppTitleSubtitle");
		idx = findMarker(appTitlePart, "AppTitleSubtitle");
		this.appTitleSubtitleBefore = safeSubstring(appTitlePart, 0, idx);
		this.appTitleSubtitleAfter = safeSubstring(appTitlePart, idx + markerWrapLength("AppTitleSubtitle"), appTitlePart.length());

		this.appTitleTitlesPostamble = extractSection(appTitle, "AppTitleTitlesPostamble");

		this.appTitlePostamble = extractSection(appTitle, "AppTitlePostamble");
		
		// Reset first so a template without the section leaves category buttons off.
		hasCategoryButtons = false;
		String s = extractSection(content, "CategoryButtons");
		if (s != "") {
			hasCategoryButtons = true;
			categoryButtonsPreamble = extractSection(s, "CategoryButtonsPreamble");
			categoryButtonsPostamble = extractSection(s, "CategoryButtonsPostamble");
			
			s = extractSection(s, "CategoryButtonEntry");

			// The entry is cut into three pieces around two markers: before the href, between the
			// href and the image, and after the image.
			idx = findMarker(s, "CategoryButtonHref");
			categoryButtonBeforeHref = safeSubstring(s, 0, idx);
			
			int start = idx + markerWrapLength("CategoryButtonHref");
			idx = findMarker(s, "CategoryButtonImage");
			categoryButtonBetweenHrefAndImage = safeSubstring(s, start, idx);

			start = idx + markerWrapLength("CategoryButtonImage");
			categoryButtonAfterImage = safeSubstring(s, start, s.length());
		}
		
		// Only the entry template is stored whole here; writeHtml fills its placeholders per item.
		hasDescriptiveCategories = false;
		s = extractSection(content, "DescriptiveCategoryButtons");
		if (s != "") {
			hasDescriptiveCategories = true;
			descriptiveCategoriesPreamble = extractSection(s, "DescriptiveCategoryButtonsPreamble");
			descriptiveCategoryEntry = extractSection(s, "DescriptiveCategoryButtonEntry");
			descriptiveCategoriesPostamble = extractSection(s, "DescriptiveCategoryButtonsPostamble");
		}
		
		hasFunctionalityButtons = false;
		// The functionality template is parsed only when the setting is on, so
		// hasFunctionalityButtons stays false otherwise.
		if (showFunctionalityButtons) {
			s = extractSection(content, "FunctionalityButtons");
			if (s != "") {
				hasFunctionalityButtons = true;
				functionalityButtonsPreamble = extractSection(s, "FunctionalityButtonsPreamble");
				functionalityButtonsPostamble = extractSection(s, "FunctionalityButtonsPostamble");

				String entry = extractSection(s, "FunctionalityButtonEntry");
				
				// The anchor part is cut at the href marker; the caption part below is cut the
				// same way.
				s = extractSection(entry, "FunctionalityButtonAnchor");

				idx = findMarker(s, "FunctionalityButtonHref");
				functionalityButtonBeforeHref = safeSubstring(s, 0, idx);

				int start = idx + markerWrapLength("FunctionalityButtonHref");
				functionalityButtonAfterHref = safeSubstring(s, start, s.length());

				hasFunctionalityImage = false;
				// Absence of the optional image section turns images off for every functionality
				// button.
				s = extractSection(entry, "OptionalFunctionalityButtonEntryImage");
				if (s != "") {
					hasFunctionalityImage = true;
					idx = findMarker(s, "FunctionalityButtonEntryImage");
					functionalityImageBefore = safeSubstring(s, 0, idx);
					start = idx + markerWrapLength("FunctionalityButtonEntryImage");
					functionalityImageAfter = safeSubstring(s, start, s.length());
				}

				s = extractSection(entry, "FunctionalityButtonCaption");

				idx = findMarker(s, "FunctionalityButtonEntryCaption");
				functionalityCaptionBefore = safeSubstring(s, 0, idx);
				start = idx + markerWrapLength("FunctionalityButtonEntryCaption");
				functionalityCaptionAfter = safeSubstring(s, start, s.length());
			}
		}

		// The guide entry is cut into five pieces around the href marker, the optional image
		// section, the title marker and the optional subtitle section. The optional sections are
		// skipped whole here and split separately below.
		String guideEntry = extractSection(content, "GuideEntry");

		idx = indexOfMarker(guideEntry, "GuideEntryHref");
		guideEntryBeforeHref = safeSubstring(guideEntry, 0, idx);

		int start = idx + markerWrapLength("GuideEntryHref");
		idx = indexOfMarker(guideEntry, "OptionalGuideEntryImage");
		guideEntryBeforeImage = safeSubstring(guideEntry, start, idx);

		// sectionLength skips the whole optional image section, so its content goes into
		// guideEntryImageBefore/After and not into the surrounding fragments.
		start = idx + sectionLength(guideEntry, "OptionalGuideEntryImage");
		idx = findMarker(guideEntry, "GuideEntryTitle");
		guideEntryBeforeTitle = safeSubstring(guideEntry, start, idx);

		start = idx + markerWrapLength("GuideEntryTitle");
		idx = indexOfMarker(guideEntry, "OptionalGuideEntrySubtitle");
		guideEntryBeforeSubtitle = safeSubstring(guideEntry, start, idx);

		start = idx + sectionLength(guideEntry, "OptionalGuideEntrySubtitle");
		guideEntryPostamble = safeSubstring(guideEntry, start, guideEntry.length());

		// The inner parts of the optional sections are split at their own markers, so writeHtml
		// can drop them when there is no image or subtitle.
		String guideEntryPart = extractSection(guideEntry, "OptionalGuideEntryImage");
		idx = findMarker(guideEntryPart, "GuideEntryImage");
		this.guideEntryImageBefore = safeSubstring(guideEntryPart, 0, idx);
		this.guideEntryImageAfter = safeSubstring(guideEntryPart, idx + markerWrapLength("GuideEntryImage"), guideEntryPart.length());

		guideEntryPart = extractSection(guideEntry, "OptionalGuideEntrySubtitle");
		idx = findMarker(guideEntryPart, "GuideEntrySubtitle");
		this.guideEntrySubtitleBefore = safeSubstring(guideEntryPart, 0, idx);
		this.guideEntrySubtitleAfter = safeSubstring(guideEntryPart, idx + markerWrapLength("GuideEntrySubtitle"), guideEntryPart.length());

		// Commas and spaces both separate words, and matching ignores case: "Logo, Guides" becomes
		// "Logo", "", "Guides", giving LOGO then GUIDES. Empty and unknown words are ignored, and
		// repeated words repeat the section.
		String order = settings.getSetting("homescreen_section_order", "logo categories guides functionality");
		String cooked = order.replace(',', ' ');
		String[] words = cooked.split(" ");
		ArrayList<SectionType> sequence = new ArrayList<SectionType>();
		for (String w : words) {
			if (w.equalsIgnoreCase("logo")) {
				sequence.add(SectionType.LOGO);
			} else
			if (w.equalsIgnoreCase("categories")) {
				sequence.add(SectionType.CATEGORIES);
			} else
			if (w.equalsIgnoreCase("guides")) {
				sequence.add(SectionType.GUIDES);
			} else
			if (w.equalsIgnoreCase("functionality")) {
				sequence.add(SectionType.FUNCTIONALITY);
			} else
			if (w.equalsIgnoreCase("descriptivecategories")) {
				sequence.add(SectionType.DESCRIPTIVE_CATEGORIES);
			}
		}
		// Replaces any earlier order, so calling this method again rebuilds the order from the
		// current setting.
		this.sectionOrder = sequence;
		
		// functionality
		
		String functionality = settings.getSetting("homescreen_functionality_buttons_on_homescreen", "Y");
		this.hasFunctionalityItems = false;
		
		// The mobile website gets no functionality buttons, so hasFunctionalityItems stays false
		// and writeHtml skips that section there.
		if (platform != TargetPlatform.MobileWebsite && functionality.toLowerCase().startsWith("y")) {
			
			this.functionalityButtons = new ArrayList<FunctionalityButton>();
			
			// Buttons are numbered from 1 to n in setting names, such as
			// homescreen_functionality_button1_type; a count of zero or less builds none.
			int n = settings.getIntSetting("homescreen_number_of_functionality_buttons");
			
			if (n > 0) {
				for (int i = 1; i <= n; i++) {
					String sI = java.lang.Integer.toString(i);
					String baseName = "homescreen_functionality_button" + sI;

					String typeName = baseName + "_type";
					String type = settings.getSetting(typeName, null);
					String imageName = baseName + "_image";
					String image = settings.getSetting(imageName, null);
					
					// A button with no type, or a type other than favorites or fullindex, is
					// skipped without leaving a gap in the output. The type match ignores case.
					if (type != null) {
						if (type.equalsIgnoreCase("favorites")) {
							this.hasFunctionalityItems = true;
							String captionName = baseName + "_caption";
							String caption = settings.getSetting(captionName, "");
							FunctionalityButton b = new FunctionalityButton(this);
							b.isFavoritesButton = true;
							b.href = settings.linkTo(NavigationAction.Favorites, 0);
							b.caption = caption;
							// Without an image setting, each button kind falls back to its own
							// toolbar artwork under platform/artwork.
							if (image == null) {
								b.imagePath = "platform/artwork/toolbar_favorites@2x.png";
							} else {
								b.imagePath = image;
							}
							this.functionalityButtons.add(b);
						}
						if (type.equalsIgnoreCase("fullindex")) {
							this.hasFunctionalityItems = true;
							String captionName = baseName + "_caption";
							String caption = settings.getSetting(captionName, "");
							FunctionalityButton b = new FunctionalityButton(this);
							b.isFullIndexButton = true;
							b.href = settings.linkTo(NavigationAction.FullIndex, 0);
							b.caption = caption;
							if (image == null) {
								b.imagePath = "platform/artwork/toolbar_directions@2x.png";
							} else {
								b.imagePath = image;
							}
							this.functionalityButtons.add(b);
						}
					}
				}
			}
		}
		
		// The Android app resolves paths from the page's own location, so the placeholder is just
		// removed.
		if (platform == TargetPlatform.AndroidApp) {
			replaceRelativePath("");
		}
		if (platform == TargetPlatform.MobileWebsite) {
			mobileHead = HtmlTemplate.getWebPreamble(content);
			mobilePostamble = super.getWebPostamble(content);
			
			// The mobile site prefixes every relative path with the base path plus "assets/".
			String prefix = super.getBasePath() + "assets/";

			{
				// dealing with mobile CSS for the homescreen:
				String styleSheetLinks = "<link rel=\"stylesheet\" href=\"<!--RelativePath-->platform/mobile/<!--MobilePage-->.css\" />"
						+ "<link rel=\"stylesheet\" href=\"<!--RelativePath-->application/mobile/<!--MobilePage-->.css\" />";
				String pageName = "home";
				// The stylesheet links for the "home" page are put in place before the path
				// rewrite below, so their own RelativePath placeholders get the prefix too.
				String styleSheets = styleSheetLinks.replace("<!--MobilePage-->", pageName);
				pagePreamble = pagePreamble.replace("<!--MobileWebStyleSheetsGoHere-->", styleSheets);
			}

			// Must run after the stylesheet links are inserted; running it earlier would leave
			// their placeholders unreplaced.
			replaceRelativePath(prefix);
		}
	}
}
