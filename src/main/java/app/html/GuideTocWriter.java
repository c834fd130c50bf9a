/*
 * Builds the HTML for a guide's table of contents page from a template whose named sections are
 * cut into prefix and suffix fragments. loadTemplate must run first. It reads the settings and the
 * template asset, splits each section at its marker into the fragment fields, and rewrites
 * relative-path markers for the target platform. writeContents then reads those fields together
 * with a section's related items from the content database. It appends the screen preamble, an
 * optional search tag and title bar, one linked entry per related item inside group wrappers, an
 * optional photo gallery link and the closing fragments, in that order.
 */
package app.html;

import com.zenvevik.android.sccvc.NavigationAction;
import com.zenvevik.android.sccvc.TargetPlatform;
import com.zenvevik.android.sccvc.Defaults;

import app.content.CategorySection;
import app.content.ReadyItem;
import app.content.ValuedItem;
import app.content2.ContentDatabase;
import app.content2.ContentManager;
import app.data.ContentRepository;

import java.util.ArrayList;
import java.util.List;

// Class to construct a table of contents page for a guide by constructing an  HTML page that includes a link to each section of the guide.
// The overall structure of the template is in GuidePreamble and GuidePostamble.

public final class GuideTocWriter extends HtmlTemplate
{
        /**
         * Set from the guidetoc_display_empty_sections setting; when true, entries whose position
         * is zero or less are still written.
         */
        private  boolean         displayEmptySections = false;
        /**
         * When true, the relation's position is written between the section-number prefix and
         * suffix; when false only the prefix and suffix are written.
         */
        private  boolean         showSectionCounts = false;
        private  String          tocHeaderText; // The generic header text for the table of contents,
                                                // taken from the app-wide setting "guide_header_text_label"
        // Parts of the HTML template
        private  String          screenPreamble;
        /**
         * Every fragment below is assigned by loadTemplate and read by writeContents, so output
         * depends on the last template loaded.
         */
        private  String          screenPostamble;
        private  String          guidePreamble;
        private  String          guidePostamble;
        /**
         * Text before and after the GuideTocTitle marker; assigned only when the template has an
         * OptionalGuideTocTitle section, otherwise they keep their earlier value, which is null on
         * a first load.
         */
        private  String          tocPrefix;
        private  String          tocSuffix;
        /**
         * The two halves of GuideEntryPreamble around the SectionHref marker; the section's link
         * URL is written between them.
         */
        private  String          tocLinkStart;
        private  String          tocLinkEnd;
        private  String          sectionTitlePrefix;
        private  String          sectionTitleSuffix;
        private  String          sectionSubtitlePrefix;
        private  String          sectionSubtitleSuffix;
        private  String          guideEntryPostamble;
        private  String          photoGalleryPrefix;
        private  String          photoGallerySuffix;
        /**
         * Assigned only when the template has an OptionalSectionNumberEntries section.
         */
        private  String          sectionNumberPrefix;
        private  String          sectionNumberSuffix;
        private  String          sectionGroupTitlePreamble;
        private  String          sectionGroupTitlePostamble;
        private  String          sectionGroupPreamble;
        private  String          sectionGroupPostamble;
        private  String          searchTagPreamble;
        private  String          searchTagPostamble;
        /**
         * Web preamble, footer and page title for the mobile website; set only in loadTemplate's
         * MobileWebsite branch.
         */
        private  String          mobileTemplate;
        private  String          mobileFooter;
        private  String          mobileTitle;
        /**
         * True when the template has an OptionalSectionNumberEntries section; it gates the number
         * fragment of every entry.
         */
        private  boolean         sectionNumbersEnabled;
        /**
         * True when the template has an OptionalGuideTocTitle section; it gates the title bar in
         * writeContents.
         */
        private  boolean         tocEnabled;

        // Constructor

        public GuideTocWriter (final TargetPlatform platform, final ContentRepository repository)
        {
                // The template fields stay null until loadTemplate runs.
                super (platform, repository);
        }

        /**
         * Substitutes path for each <!--RelativePath--> marker in every fragment, skipping fields
         * that are still null, such as optional pieces the template lacks or the mobile fragments
         * on other platforms. The fields are overwritten with the result, so once the markers are
         * gone a second call changes nothing.
         */
        private void replaceRelativePath (final String path)
        {
                if (screenPreamble != null)
                        screenPreamble = screenPreamble.replace ("<!--RelativePath-->", path);
                if (screenPostamble != null)
                        screenPostamble = screenPostamble.replace ("<!--RelativePath-->", path);
                if (guidePreamble != null)
                        guidePreamble = guidePreamble.replace ("<!--RelativePath-->", path);
                if (guidePostamble != null)
                        guidePostamble = guidePostamble.replace ("<!--RelativePath-->", path);
                if (tocLinkStart != null)
                        tocLinkStart = tocLinkStart.replace ("<!--RelativePath-->", path);
                if (tocLinkEnd != null)
                        tocLinkEnd = tocLinkEnd.replace ("<!--RelativePath-->", path);
                if (sectionTitlePrefix != null)
                        sectionTitlePrefix = sectionTitlePrefix.replace ("<!--RelativePath-->", path);
                if (sectionTitleSuffix != null)
                        sectionTitleSuffix = sectionTitleSuffix.replace ("<!--RelativePath-->", path);
                if (sectionSubtitlePrefix != null)
                        sectionSubtitlePrefix = sectionSubtitlePrefix.replace ("<!--RelativePath-->", path);
                if (sectionSubtitleSuffix != null)
                        sectionSubtitleSuffix = sectionSubtitleSuffix.replace ("<!--RelativePath-->", path);
                if (guideEntryPostamble != null)
                        guideEntryPostamble = guideEntryPostamble.replace ("<!--RelativePath-->", path);
                if (photoGalleryPrefix != null)
                        photoGalleryPrefix = photoGalleryPrefix.replace ("<!--RelativePath-->", path);
                if (photoGallerySuffix != null)
                        photoGallerySuffix = photoGallerySuffix.replace ("<!--RelativePath-->", path);
                if (sectionNumberPrefix != null)
                        sectionNumberPrefix = sectionNumberPrefix.replace ("<!--RelativePath-->", path);
                if (sectionNumberSuffix != null)
                        sectionNumberSuffix = sectionNumberSuffix.replace ("<!--RelativePath-->", path);
                if (tocPrefix != null)
                        tocPrefix = tocPrefix.replace ("<!--RelativePath-->", path);
                if (tocSuffix != null)
                        tocSuffix = tocSuffix.replace ("<!--RelativePath-->", path);
                if (sectionGroupTitlePreamble != null)
                        sectionGroupTitlePreamble = sectionGroupTitlePreamble.replace ("<!--RelativePath-->", path);
                if (sectionGroupTitlePostamble != null)
                        sectionGroupTitlePostamble = sectionGroupTitlePostamble.replace ("<!--RelativePath-->", path);
                if (sectionGroupPreamble != null)
                        sectionGroupPreamble = sectionGroupPreamble.replace ("<!--RelativePath-->", path);
                if (sectionGroupPostamble != null)
                        sectionGroupPostamble = sectionGroupPostamble.replace ("<!--RelativePath-->", path);
                if (mobileTemplate != null)
                        mobileTemplate = mobileTemplate.replace ("<!--RelativePath-->", path);
                if (mobileFooter != null)
                        mobileFooter = mobileFooter.replace ("<!--RelativePath-->", path);
                if (searchTagPreamble != null)
                        searchTagPreamble = searchTagPreamble.replace ("<!--RelativePath-->", path);
                if (searchTagPostamble != null)
                        searchTagPostamble = searchTagPostamble.replace ("<!--RelativePath-->", path);
        }

        /**
         * Appends the whole page for one section to output. Each related item supplies a group
         * token, a position, a title, a subtitle and an id. The content database is used only for
         * the search-tag check and the guide title. split, taken from the section's hidden flag,
         * turns on group headings.
         */
        public final void writeContents (final StringBuffer output, final CategorySection section)
        {
                String          guideTitle, groupName, sectionId;
                List<ReadyItem> members;
                int i , j, number;
                final ArrayList<ValuedItem> relations = section.getRelatedItems();
                final ContentDatabase content = ContentManager.getInstanceIfValid().getDatabase();
                final var split = section.isHidden();
                String thisGroup = "HOLY COW, BATMAN";      // Sentinel that matches no real group name

                boolean showSearchTag = false;
                // The search tag needs a platform other than the mobile website and non-empty
                // search-tag fragments; equals is called on those fragments, so loadTemplate must
                // have run first.
                if (platform != TargetPlatform.MobileWebsite && !searchTagPreamble.equals("") && !searchTagPostamble.equals(""))
                {
                        // Scans each relation's member list until a member's content item has a
                        // non-empty pin list and a non-empty name. Example: with relations A and
                        // B, where no member of A has pins and B's first member has pins and a
                        // name, showSearchTag becomes true and the outer loop stops after B.
                        for (i = 0; !showSearchTag && i < relations.size(); i++)
                        {
                                members = content.getRelation (relations.get(i).id).getMemberList();
                                for (j = 0; j < members.size(); j++)
                                {
                                        final var item = content.getContentItem (members.get(j).id);
                                        groupName = item.getPins().isEmpty() ? "" : item.getName();
                                        if (!groupName.isEmpty())
                                        {
                                                // Moving j to the end makes the inner loop exit
                                                // after the first match; the outer loop condition
                                                // then stops as well.
                                                j = members.size();
                                                showSearchTag = true;
                                        }
                                }
                        }

                        // A match counts only when the section also reports itself finished.
                        showSearchTag = section.isFinished () && showSearchTag;
                }
                // For the mobile version, insert the page title and the mobile header
                if (platform == TargetPlatform.MobileWebsite)
                {
                        // Mobile pages get the site title put into the title field, and the mobile
                        // header right after the screen preamble.
                        output.append (screenPreamble.replace ("<!--NomadHtmlTitleField-->", mobileTitle));
                        output.append (mobileTemplate);
                }
                else
                        output.append (screenPreamble);
                if (showSearchTag)
                {
                        // The tag text is the guide title looked up by the section's slug, and the
                        // tag fragment's GuideSectionIdRef is replaced with the section id as
                        // text.
                        guideTitle = content.getGuide (section.getSlug()).getTitle();
                        sectionId = "" + section.id;
                        output.append (replaceSection (searchTagPreamble, "GuideSectionIdRef", sectionId));
                        output.append (guideTitle);
                        output.append (searchTagPostamble);
                }
                // Output the table of contents title bar only if the template has one
                if (tocEnabled)
                {
                        output.append (tocPrefix);
                        output.append (tocHeaderText);
                        output.append (tocSuffix);
                }
                output.append (guidePreamble);

                // Output the table of contents entries, one for each section.

                if (relations.size() > 0)
                {
                        // Tracks whether a section-group wrapper has been written without its
                        // closing postamble.
                        boolean open = false;

                        for (final var relation : relations)
                        {
                                // With split on, a heading is written each time a relation's token
                                // differs from the previous one, and the sentinel makes the first
                                // relation start a group. Example: tokens X, X, Y give heading X,
                                // two entries, a group close, heading Y and one entry. groupName
                                // is assigned only when split is true.
                                if (split && !(groupName = relation.getToken()).equals (thisGroup))
                                {
                                        // Closes the previous group before the new heading so that
                                        // group wrappers never nest.
                                        if (open)
                                        {
                                                output.append (sectionGroupPostamble);
                                                open = false;
                                        }
                                        output.append (sectionGroupTitlePreamble);
                                        output.append (groupName);
                                        output.append (sectionGroupTitlePostamble);
                                        thisGroup = groupName;
                                }
                                // Without split, a single wrapper is opened before the first
                                // relation and holds all the entries.
                                if (!open)
                                {
                                        output.append (sectionGroupPreamble);
                                        open = true;
                                }
                                // The position serves both as the emptiness test below and as the
                                // count shown in the number fragment.
                                number = relation.getPosition();

                                // Only output this section if it contains something showable, or our override is set...

                                if (displayEmptySections || number > 0)
                                {
                                        // Each entry is written as the link start, the linkTo URL
                                        // for the relation's own table of contents, the link end,
                                        // the title and subtitle pairs, the optional number, and
                                        // the entry postamble.
                                        output.append (tocLinkStart);

                                        // Link target for the section's table of contents
                                        output.append (settings.linkTo (NavigationAction.SectionTableOfContents, relation.id));

                                        output.append (tocLinkEnd);
                                        output.append (sectionTitlePrefix);
                                        output.append (relation.getTitle ());
                                        output.append (sectionTitleSuffix);
                                        output.append (sectionSubtitlePrefix);
                                        output.append (relation.getSubtitle ());
                                        output.append (sectionSubtitleSuffix);
                                        if (sectionNumbersEnabled)
                                        {
                                                output.append (sectionNumberPrefix);
                                                // With counts off, the number slot is left empty but
                                                // its wrapper still appears.
                                                if (showSectionCounts)
                                                   output.append (number);
                                                output.append (sectionNumberSuffix);
                                        }
                                        output.append (guideEntryPostamble);
                                }
                        }
                }
                // Closes the group the loop left open; with no relations no group was opened.
                if (relations.size() > 0)
                        output.append (sectionGroupPostamble);
                output.append (guidePostamble);
                // A selectable section also gets a photo gallery link built from its own id.
                if (section.isSelectable())
                {
                        output.append (photoGalleryPrefix);

                        // Link target for the photo gallery
                        output.append (settings.linkTo (NavigationAction.PhotoGallery, section.id));

                        output.append (photoGallerySuffix);
                }
                // The mobile footer comes after the gallery link, just before the screen
                // postamble.
                if (platform == TargetPlatform.MobileWebsite)
                   output.append (mobileFooter);
                output.append (screenPostamble);
        }

    /**
     * Reads the settings and the template asset named by filename and fills every fragment field;
     * it must run before writeContents. Each part is split at its marker with findMarker and
     * safeSubstring: the prefix ends where the marker starts, and the suffix starts
     * markerWrapLength characters later, skipping the marker. Example: a marker at index 4 with a
     * wrap length of 20 gives a prefix of characters 0 to 3 and a suffix from 24 to the end.
     */
    public final void loadTemplate (final String filename)
        {
                String template, part, section;

                // Check for a "guide_header_text_label" setting in the configuration database and use it if it exists; if not there, use the default (below)
                tocHeaderText = settings.getSetting ("guide_header_text_label", "Table of Contents");

                // Check to see if we should display empty sections in the TOC
                displayEmptySections = settings.getSetting ("guidetoc_display_empty_sections", "n").toLowerCase().startsWith ("y");

                // Check to see if we should show the entry count of each section
                showSectionCounts = settings.getBooleanSetting ("guide_toc_show_section_counts",
                                                                Defaults.defaultShowSectionCounts);
                // The template is read from the assets by its file name.
                template = settings.readAssetText (filename);
                // The screen fragments wrap the whole page in writeContents.
                screenPreamble = extractSection (template, "ScreenPreamble");
                screenPostamble = extractSection (template, "ScreenPostamble");

                // Pick out various pieces
                guidePreamble = extractSection (template, "GuidePreamble");
                guidePostamble = extractSection (template, "GuidePostamble");
                sectionGroupTitlePreamble = extractSection (template, "SectionGroupTitlePreamble");
                sectionGroupTitlePostamble = extractSection (template, "SectionGroupTitlePostamble");
                sectionGroupPreamble = extractSection (template, "SectionGroupPreamble");
                sectionGroupPostamble = extractSection (template, "SectionGroupPostamble");
                searchTagPreamble = extractSection (template, "SearchTagPreamble");
                searchTagPostamble = extractSection (template, "SearchTagPostamble");

                // Pick out the optional Table of Contents title bar
                section = extractSection (template, "OptionalGuideTocTitle");
                // Records whether the optional title bar section was found; its prefix and suffix
                // are split out only in that case.
                if (tocEnabled = section != "")              // not enabled by default
                {
                        final var anchorBegin = findMarker (section, "GuideTocTitle");
                        tocPrefix = safeSubstring  (section, 0, anchorBegin);
                        tocSuffix = safeSubstring  (section, anchorBegin + markerWrapLength ("GuideTocTitle"), section.length());
                }
                // Pick out the entry
                section = extractSection (template, "GuideEntry");
                // Each GuideEntry sub-part is split at its own marker into the fragments written
                // around one value per entry.
                part = extractSection (section, "GuideEntryPreamble");
                {
                    final var anchorBegin = findMarker (part, "SectionHref");
                    tocLinkStart   = safeSubstring (part, 0, anchorBegin);
                    tocLinkEnd     = safeSubstring (part, anchorBegin + markerWrapLength ("SectionHref"), part.length());
                }
                part = extractSection (section, "SectionTitleEntry");
                {
                    final var anchorBegin = findMarker (part, "SectionTitle");
                    sectionTitlePrefix = safeSubstring (part, 0, anchorBegin);
                    sectionTitleSuffix = safeSubstring (part, anchorBegin + markerWrapLength ("SectionTitle"), part.length());
                }
                part = extractSection (section, "SectionSubtitleEntry");
                {
                    final var anchorBegin = findMarker (part, "SectionSubtitle");
                    sectionSubtitlePrefix = safeSubstring (part, 0, anchorBegin);
                    sectionSubtitleSuffix = safeSubstring (part, anchorBegin + markerWrapLength ("SectionSubtitle"), part.length());
                }
                // Closes each entry in writeContents.
                guideEntryPostamble = extractSection (section, "GuideEntryPostamble");

                // Pick out the optional photo gallery link
                section = extractSection (template, "OptionalGuidePhotoGallery");
                {
                    // The gallery fragments are split on every load; writeContents writes them
                    // whenever the section is selectable.
                    final var anchorBegin = findMarker (section, "OptionalGuidePhotoGalleryHref");
                    photoGalleryPrefix = safeSubstring (section, 0, anchorBegin);
                    photoGallerySuffix = safeSubstring (section, anchorBegin + markerWrapLength ("OptionalGuidePhotoGalleryHref"), section.length());
                }

                // Pick out the entries for section numbers
                section = extractSection (template, "OptionalSectionNumberEntries");
                // The number fragments are set only when this section is present, and
                // sectionNumbersEnabled gates them in writeContents.
                sectionNumbersEnabled = (section != "");
                if (sectionNumbersEnabled)
                {
                    sectionNumbersEnabled = true;
                    final var anchorBegin = findMarker (section, "SectionEntryCount");
                    sectionNumberPrefix = safeSubstring  (section, 0, anchorBegin);
                    sectionNumberSuffix = safeSubstring  (section, anchorBegin + markerWrapLength ("SectionEntryCount"), section.length());
                }
                // For the Android app, every relative-path marker is replaced with an empty
                // string.
                if (platform == TargetPlatform.AndroidApp)
                        replaceRelativePath ("");
                // The mobile website gets its header, footer and title, with paths rooted at the
                // base path.
                if (platform == TargetPlatform.MobileWebsite)
                {
                        mobileTemplate = getWebPreamble (template);
                        mobileFooter = getWebPostamble (template);
                        mobileTitle = settings.getSetting ("mobile_web_site_title", "");
                        // Example: a base path of /site/ makes RelativeRootPath /site/ and every
                        // RelativePath /site/assets/.
                        String shim = getBasePath();
                        // The relative root gets the bare base path, while every other fragment
                        // gets that base plus "assets/".
                        String assetsPath = shim + "assets/";
                        mobileTemplate = mobileTemplate.replace ("<!--RelativeRootPath-->", shim);
                        shim =
                                 "<link rel=\"stylesheet\" href=\"<!--RelativePath-->platform/mobile/<!--MobilePage-->.css\" />" +
                                 "<link rel=\"stylesheet\" href=\"<!--RelativePath-->application/mobile/<!--MobilePage-->.css\" />";
                        // Both style sheet links are pointed at the guide page.
                        shim = shim.replace ("<!--MobilePage-->", "guide");
                        // The links are inserted before replaceRelativePath runs, so their own
                        // RelativePath markers are also resolved to the assets path.
                        screenPreamble = screenPreamble.replace ("<!--MobileWebStyleSheetsGoHere-->", shim);
                        replaceRelativePath (assetsPath);
                }
        }
}
