/*
 * Builds the HTML for the app's home screen from a template asset whose named sections are split
 * into fragment fields once, in the constructor. The constructor reads the template, several
 * homescreen settings flags and the fragments for the app title area, category buttons,
 * functionality buttons and guide entries. writeHomeScreen then appends the preamble, the title
 * area filled from settings, the category buttons from the home button list when they are enabled,
 * and the postamble. The parsed fields are shared state, so the writer can be reused for any
 * number of writeHomeScreen calls.
 */
package app.html;

import com.zenvevik.android.sccvc.TargetPlatform;

import app.content.NavItem;
import app.data.ContentRepository;

import java.util.ArrayList;

/**
 * Holds each template fragment as a field, so writing the page is only a matter of concatenating
 * strings.
 */
public final class HomeScreenWriter extends HtmlTemplate
{
        /**
         * Created empty in the constructor.
         */
        ArrayList         entries;
        private  String          homePreamble;
        private  String          homePostamble;
        private  String          buttonsPreamble;
        private  String          buttonsPostamble;
        private  String          guidesPreamble;
        private  String          guidesPostamble;
        private  String          appTitlePreamble;
        private  String          appIconPrefix;
        private  String          appIconSuffix;
        private  String          appTitleTitlesPreamble;
        private  String          appTitleTitlesPostamble;
        private  String          appTitlePostamble;
        private  String          categoryButtonHrefPrefix;
        private  String          categoryButtonImagePrefix;
        private  String          categoryButtonSuffix;
        private  String          functionalityButtonsPreamble;
        private  String          functionalityButtonsPostamble;
        private  String          functionalityButtonHrefPrefix;
        private  String          functionalityButtonHrefSuffix;
        private  String          functionalityButtonImagePrefix;
        private  String          functionalityButtonImageSuffix;
        private  String          functionalityButtonCaptionPrefix;
        private  String          functionalityButtonCaptionSuffix;
        private  String          guideEntryHrefPrefix;
        private  String          guideEntryImagePrefix;
        private  String          guideEntryTitlePrefix;
        private  String          guideEntrySubtitlePrefix;
        private  String          guideEntrySubtitleSuffix;
        private  String          guideEntryImageFilePrefix;
        private  String          guideEntryImageSuffix;
        private  String          guideEntrySubtitleTextPrefix;
        private  String          guideEntrySubtitleTextSuffix;
        /**
         * Held as Object and appended through StringBuffer.append(Object), which writes their
         * string form.
         */
        private  Object          appTitlePrefix;
        private  Object          appTitleSuffix;
        private  Object          appSubtitlePrefix;
        private  Object          appSubtitleSuffix;
        /**
         * Flags from the homescreen_ settings that choose which home screen blocks may appear.
         */
        private  boolean         showButtons;
        private  boolean         showGuides;
        private  boolean         showFunctionalityButtons;
        /**
         * True only when the template has a CategoryButtons section.
         */
        private  boolean         categoryButtonsEnabled;
        private  boolean         functionalityButtonsEnabled;
        private  boolean         showEmptyFavoritesLink;
        /**
         * True when the functionality button entry has an OptionalFunctionalityButtonEntryImage
         * part.
         */
        private  boolean         functionalityButtonImageEnabled;

        /**
         * Reads the template named className from the repository's assets and splits it into the
         * fragment fields, so the writer is ready as soon as it is constructed. For the guide
         * entry, the indexes found for one marker are reused as the start of the next fragment, so
         * the parsing order matters.
         */
        public HomeScreenWriter (TargetPlatform platform, String className, ContentRepository repository)
        {
                super (platform, repository);
                String         template, entry, section, part;

                template = repository.readAssetText (className);
                // Check to see if we should show empty lists in the Favorites screen.
                // The default value, if it isn't found in the application-wide key-value table,
                // is to NOT display the zero-length link.

                entries = new ArrayList();
                // An empty value turns it off. Unlike the other flags, this value is not trimmed.
                showEmptyFavoritesLink = repository.getSetting ("homescreen_show_empty_favorites_link",
                                                               "No").toLowerCase().startsWith("y");
                showEmptyFavoritesLink = true;
                // Top-level sections; buttonsPreamble and buttonsPostamble are replaced below when
                // the template has a CategoryButtons section.
                homePreamble = extractSection (template, "Preamble");
                homePostamble = extractSection (template, "Postamble");
                buttonsPreamble = extractSection (template, "ButtonsPreamble");
                buttonsPostamble = extractSection (template, "ButtonsPostamble");
                guidesPreamble = extractSection (template, "GuidesPreamble");
                guidesPostamble = extractSection (template, "GuidesPostamble");
                homePreamble = homePreamble.replace ("<!--RelativePath-->", "");
                final var prefix = "homescreen_";
                // A value whose first non-blank character is "y" or "Y" enables the feature. An
                // all-blank value turns it off.
                showButtons = repository.getSetting (prefix.concat ("buttons_on_homescreen"),
                                                      "Y").trim().toLowerCase().startsWith("y");
                // Example: a value of " yes" trims to "yes" and turns guides on, while "no" or "x"
                // turns them off.
                showGuides = repository.getSetting (prefix.concat ("guides_on_homescreen"),
                                                     "Y").trim().toLowerCase().startsWith("y");
                showFunctionalityButtons = repository.getSetting (prefix.concat ("functionality_buttons_on_homescreen"),
                                                                   "Y").trim().toLowerCase().startsWith("y");
                // Load the App Title area
                section = extractSection (template, "AppTitle");
                // The AppTitle sub-sections are looked up inside section rather than in the whole
                // template.
                appTitlePreamble = extractSection (section, "AppTitlePreamble");
                part = extractSection (section, "AppTitleImage");
                {
                    final var anchorBegin = findMarker (part, "AppTitleImageFile");
                    appIconPrefix  = safeSubstring (part, 0, anchorBegin);
                    appIconSuffix  = safeSubstring (part, anchorBegin + markerWrapLength ("AppTitleImageFile"), part.length());
                }
                appTitleTitlesPreamble = extractSection (section, "AppTitleTitlesPreamble");
                part = extractSection (section, "OptionalAppTitleTitle");
                {
                    final var anchorBegin = findMarker (part, "AppTitleTitle");
                    appTitlePrefix = safeSubstring (part, 0, anchorBegin);
                    appTitleSuffix = safeSubstring (part, anchorBegin + markerWrapLength ("AppTitleTitle"), part.length());
                }
                part = extractSection (section, "OptionalAppTitleSubtitle");
                {
                    final var anchorBegin = findMarker (part, "AppTitleSubtitle");
                    appSubtitlePrefix = safeSubstring (part, 0, anchorBegin);
                    appSubtitleSuffix = safeSubstring (part, anchorBegin + markerWrapLength ("AppTitleSubtitle"), part.length());
                }
                appTitleTitlesPostamble = extractSection (section, "AppTitleTitlesPostamble");

                appTitlePostamble = extractSection (section, "AppTitlePostamble");
                // Reset before the optional check so that a template without CategoryButtons
                // leaves the buttons off.
                categoryButtonsEnabled = false;
                // Check for the optional Category buttons chunk
                section = extractSection (template, "CategoryButtons");
                if (section != "")
                {
                        categoryButtonsEnabled = true;
                        buttonsPreamble = extractSection (section, "CategoryButtonsPreamble");
                        buttonsPostamble = extractSection (section, "CategoryButtonsPostamble");
                        entry = extractSection (section, "CategoryButtonEntry");
                        // The entry is cut into three pieces around two markers: the text before
                        // CategoryButtonHref, the text between the end of that marker and
                        // CategoryButtonImage, and the text after CategoryButtonImage. Example:
                        // with CategoryButtonHref at 9, a wrap length of 22 and
                        // CategoryButtonImage at 40, the pieces are 0 to 9, 31 to 40, and 40 plus
                        // that marker's wrap length to the end.
                        final var firstAnchor = findMarker (entry, "CategoryButtonHref");
                        final var buttonBegin = firstAnchor + markerWrapLength ("CategoryButtonHref");
                        categoryButtonHrefPrefix = safeSubstring (entry, 0, firstAnchor);
                        final var secondAnchor = findMarker (entry, "CategoryButtonImage");
                        categoryButtonImagePrefix = safeSubstring (entry, buttonBegin, secondAnchor);
                        categoryButtonSuffix = safeSubstring (entry, markerWrapLength ("CategoryButtonImage")
                                                                       + secondAnchor, entry.length());
                }
                // Functionality fragments are parsed only when the setting allows them and the
                // template has the section.
                functionalityButtonsEnabled = false;
                // Check for the optional Functionality buttons chunk
                if (showFunctionalityButtons)
                {
                        section = extractSection (template, "FunctionalityButtons");
                        if (section != "")
                        {
                                functionalityButtonsEnabled = true;
                                functionalityButtonsPreamble = extractSection (section, "FunctionalityButtonsPreamble");
                                functionalityButtonsPostamble = extractSection (section, "FunctionalityButtonsPostamble");
                                entry = extractSection (section, "FunctionalityButtonEntry");
                                // section is reused for the entry's anchor sub-part.
                                section = extractSection (entry, "FunctionalityButtonAnchor");
                                {
                                    final var anchorBegin = findMarker (section, "FunctionalityButtonHref");
                                    functionalityButtonHrefPrefix = safeSubstring (section, 0, anchorBegin);
                                    functionalityButtonHrefSuffix = safeSubstring (section, anchorBegin + markerWrapLength ("FunctionalityButtonHref"), section.length());
                                }
                                // The image part is optional, and its halves are assigned only
                                // when it is present.
                                functionalityButtonImageEnabled = false;
                                part = extractSection (entry, "OptionalFunctionalityButtonEntryImage");
                                if (part != "")
                                {
                                        functionalityButtonImageEnabled = true;
                                        final var anchorBegin = findMarker (part, "FunctionalityButtonEntryImage");
                                        functionalityButtonImagePrefix = safeSubstring (part, 0, anchorBegin);
                                        functionalityButtonImageSuffix = safeSubstring (part, anchorBegin + markerWrapLength ("FunctionalityButtonEntryImage"), part.length());
                                }
                                section = extractSection (entry, "FunctionalityButtonCaption");
                                {
                                    final var anchorBegin = findMarker (section, "FunctionalityButtonEntryCaption");
                                    functionalityButtonCaptionPrefix = safeSubstring (section, 0, anchorBegin);
                                    functionalityButtonCaptionSuffix = safeSubstring (section, anchorBegin + markerWrapLength ("FunctionalityButtonEntryCaption"), section.length());
                                }
                        }
                }
                // Pick out the parts of the guide entry
                entry = extractSection (template, "GuideEntry");
                {
                    // The guide entry is parsed by position: each fragment runs from the end of
                    // the previous marker or optional section to the start of the next one, so the
                    // markers must appear in the order href, optional image, title, optional
                    // subtitle.
                    final var anchorBegin = indexOfMarker (entry, "GuideEntryHref");
                    guideEntryHrefPrefix = safeSubstring (entry, 0, anchorBegin);
                }
                // End of the href marker, where the image prefix begins.
                final int anchorEndHref = indexOfMarker (entry, "GuideEntryHref") + markerWrapLength ("GuideEntryHref");
                {
                    final var anchorBegin = indexOfMarker (entry, "OptionalGuideEntryImage");
                    guideEntryImagePrefix  = safeSubstring (entry,anchorEndHref, anchorBegin);
                }

                // End of the whole OptionalGuideEntryImage section, measured with sectionLength,
                // so the title prefix skips the image block that is parsed separately below.
                final int anchorEnd = indexOfMarker (entry, "OptionalGuideEntryImage") + sectionLength (entry, "OptionalGuideEntryImage");

                {
                    final var anchorBegin = findMarker (entry, "GuideEntryTitle");
                    guideEntryTitlePrefix = safeSubstring (entry, anchorEnd, anchorBegin);

                }
                // End of the title marker, where the subtitle prefix begins.
                final int anchorEndTitle = findMarker (entry, "GuideEntryTitle") + markerWrapLength ("GuideEntryTitle");
                {
                    final var anchorBegin = indexOfMarker (entry, "OptionalGuideEntrySubtitle");
                    guideEntrySubtitlePrefix = safeSubstring (entry,anchorEndTitle, anchorBegin);
                    // The subtitle suffix is everything after the optional subtitle section, up to
                    // the end of the entry.
                    guideEntrySubtitleSuffix = safeSubstring (entry, indexOfMarker (entry, "OptionalGuideEntrySubtitle") + sectionLength (entry, "OptionalGuideEntrySubtitle"), entry.length());
                }

                // Pick out the parts of the optional image and subtitle sections

                section = extractSection (entry, "OptionalGuideEntryImage");

                {
                    // The inner halves of the optional image section around its GuideEntryImage
                    // marker.
                    final var anchorBegin = findMarker (section, "GuideEntryImage");
                    guideEntryImageFilePrefix = safeSubstring (section, 0, anchorBegin);
                    guideEntryImageSuffix = safeSubstring (section,anchorBegin +markerWrapLength ("GuideEntryImage"), section.length());
                }
                section = extractSection (entry, "OptionalGuideEntrySubtitle");
                {
                    final var anchorBegin = findMarker (section, "GuideEntrySubtitle");
                    guideEntrySubtitleTextPrefix = safeSubstring (section, 0, anchorBegin);
                    guideEntrySubtitleTextSuffix = safeSubstring (section, anchorBegin + markerWrapLength ("GuideEntrySubtitle"), section.length());
                }
                // Finally, strip the relative-path marker from the preamble.

                homePreamble = homePreamble.replace ("<!--RelativePath-->", "");
        }


        /**
         * Appends the home page. The title area gets the homescreen_icon, application_title and
         * application_subtitle settings, with defaults of logo.png and empty text. Category
         * buttons follow when allowed, then the postamble. The fragments parsed by the constructor
         * are used as they are.
         */
        public final void writeHomeScreen (final StringBuffer output)
        {
                char index;

                output.append (homePreamble);
                output.append (appTitlePreamble);
                output.append (appIconPrefix);
                output.append (settings.getSetting ("homescreen_icon", "logo.png"));
                output.append (appIconSuffix);
                output.append (appTitleTitlesPreamble);
                output.append (appTitlePrefix);
                output.append (settings.getSetting ("application_title", ""));
                output.append (appTitleSuffix);
                output.append (appSubtitlePrefix);
                output.append (settings.getSetting ("application_subtitle", ""));
                output.append (appSubtitleSuffix);
                output.append (appTitleTitlesPostamble);
                output.append (appTitlePostamble);
                // Buttons need both the showButtons setting and a CategoryButtons section in the
                // template.
                if (showButtons)
                        if (categoryButtonsEnabled)
                        {
                                ArrayList categories = settings.getHomeButtons();

                                // index starts at zero, so the preamble and postamble are written
                                // only when there is at least one home button, and an empty list
                                // leaves no wrapper.
                                if ((index = 0) < categories.size())
                                {
                                        output.append (buttonsPreamble);
                                        for (int i = categories.size(); index < i; ++index)
                                        {
                                                // Each element is cast to NavItem; its target fills
                                                // the href slot and its label fills the slot before
                                                // categoryButtonSuffix.
                                                var category = (NavItem) categories.get (index);
                                                output.append (categoryButtonHrefPrefix);
                                                output.append (category.getTarget());
                                                output.append (categoryButtonImagePrefix);
                                                output.append (category.getLabel());
                                                output.append (categoryButtonSuffix);
                                        }
                                        output.append (buttonsPostamble);
                                }
                        }
                output.append (homePostamble);
        }
}
