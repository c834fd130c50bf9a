package app.html;

import com.zenvevik.android.sccvc.TargetPlatform;

import app.content.NavItem;
import app.data.ContentRepository;

import java.util.ArrayList;

/**
 * Builds the home screen page from a template that is parsed once in the constructor, then written
 * by writeHomeScreen.
 */
public final class HomeScreenWriter extends HtmlTemplate
{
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
        private  Object          appTitlePrefix;
        private  Object          appTitleSuffix;
        private  Object          appSubtitlePrefix;
        private  Object          appSubtitleSuffix;
        private  boolean         showButtons;
        private  boolean         showGuides;
        private  boolean         showFunctionalityButtons;
        private  boolean         categoryButtonsEnabled;
        private  boolean         functionalityButtonsEnabled;
        private  boolean         showEmptyFavoritesLink;
        private  boolean         functionalityButtonImageEnabled;

        /**
         * Parses all template fragments up front, so writeHomeScreen only concatenates strings.
         */
        public HomeScreenWriter (TargetPlatform platform, String className, ContentRepository repository)
        {
                super (platform, repository);
                String         aHtmlTemplate, entry, operationalAnchor, entryAnchor;

                // The class name is used as the localized template key.
                aHtmlTemplate = repository.readAssetText (className);
                // Check to see if we should show empty lists in the Favorites screen.
                // The default value, if it isn't found in the application-wide key-value table,
                // is to NOT display the zero-length link.

                entries = new ArrayList();
                // An empty value turns it off. Unlike the other flags, this value is not trimmed.
                showEmptyFavoritesLink = repository.getSetting ("homescreen_show_empty_favorites_link",
                                                               "No").toLowerCase().startsWith("y");
                // This unconditionally overrides the value read from the setting just above.
                showEmptyFavoritesLink = true;
                homePreamble = extractSection (aHtmlTemplate, "Preamble");
                homePostamble = extractSection (aHtmlTemplate, "Postamble");
                buttonsPreamble = extractSection (aHtmlTemplate, "ButtonsPreamble");
                buttonsPostamble = extractSection (aHtmlTemplate, "ButtonsPostamble");
                guidesPreamble = extractSection (aHtmlTemplate, "GuidesPreamble");
                guidesPostamble = extractSection (aHtmlTemplate, "GuidesPostamble");
                // Any relative path marker in the preamble becomes empty, making links relative to
                // the page itself.
                homePreamble = homePreamble.replace ("<!--RelativePath-->", "");
                final var HomeScreen = "homescreen_";
                // A value whose first non-blank character is "y" or "Y" enables the feature. An
                // all-blank value turns it off.
                showButtons = repository.getSetting (HomeScreen.concat ("buttons_on_homescreen"),
                                                      "Y").trim().toLowerCase().startsWith("y");
                showGuides = repository.getSetting (HomeScreen.concat ("guides_on_homescreen"),
                                                     "Y").trim().toLowerCase().startsWith("y");
                showFunctionalityButtons = repository.getSetting (HomeScreen.concat ("functionality_buttons_on_homescreen"),
                                                                   "Y").trim().toLowerCase().startsWith("y");
                // Load the App Title area
                operationalAnchor = extractSection (aHtmlTemplate, "AppTitle");
                appTitlePreamble = extractSection (operationalAnchor, "AppTitlePreamble");
                entryAnchor = extractSection (operationalAnchor, "AppTitleImage");
                {
                    final var anchorBegin = findMarker (entryAnchor, "AppTitleImageFile");
                    appIconPrefix  = safeSubstring (entryAnchor, 0, anchorBegin);
                    appIconSuffix  = safeSubstring (entryAnchor, anchorBegin + markerWrapLength ("AppTitleImageFile"), entryAnchor.length());
                }
                appTitleTitlesPreamble = extractSection (operationalAnchor, "AppTitleTitlesPreamble");
                entryAnchor = extractSection (operationalAnchor, "OptionalAppTitleTitle");
                {
                    final var anchorBegin = findMarker (entryAnchor, "AppTitleTitle");
                    // These are stored as Object; StringBuffer.append(Object) writes their string
                    // form.
                    appTitlePrefix = safeSubstring (entryAnchor, 0, anchorBegin);
                    appTitleSuffix = safeSubstring (entryAnchor, anchorBegin + markerWrapLength ("AppTitleTitle"), entryAnchor.length());
                }
                entryAnchor = extractSection (operationalAnchor, "OptionalAppTitleSubtitle");
                {
                    final var anchorBegin = findMarker (entryAnchor, "AppTitleSubtitle");
                    appSubtitlePrefix = safeSubstring (entryAnchor, 0, anchorBegin);
                    appSubtitleSuffix = safeSubstring (entryAnchor, anchorBegin + markerWrapLength ("AppTitleSubtitle"), entryAnchor.length());
                }
                appTitleTitlesPostamble = extractSection (operationalAnchor, "AppTitleTitlesPostamble");

                appTitlePostamble = extractSection (operationalAnchor, "AppTitlePostamble");
                // Stays false unless the template has a CategoryButtons block. The "Y" default for
                // showButtons alone produces no buttons.
                categoryButtonsEnabled = false;
                // Check for the optional Category buttons chunk
                operationalAnchor = extractSection (aHtmlTemplate, "CategoryButtons");
                // This reference test against "" is the same presence check used for the other
                // optional blocks.
                if (operationalAnchor != "")
                {
                        categoryButtonsEnabled = true;
                        // Overrides the ButtonsPreamble and ButtonsPostamble values read earlier
                        // from the top level of the template.
                        buttonsPreamble = extractSection (operationalAnchor, "CategoryButtonsPreamble");
                        buttonsPostamble = extractSection (operationalAnchor, "CategoryButtonsPostamble");
                        entry = extractSection (operationalAnchor, "CategoryButtonEntry");
                        final var firstAnchor = findMarker (entry, "CategoryButtonHref");
                        // The image prefix is the text between the end of the href marker and the
                        // start of the image marker, so the href marker must come first in the
                        // entry.
                        final var buttonBegin = firstAnchor + markerWrapLength ("CategoryButtonHref");
                        categoryButtonHrefPrefix = safeSubstring (entry, 0, firstAnchor);
                        final var secondAnchor = findMarker (entry, "CategoryButtonImage");
                        categoryButtonImagePrefix = safeSubstring (entry, buttonBegin, secondAnchor);
                        categoryButtonSuffix = safeSubstring (entry, markerWrapLength ("CategoryButtonImage")
                                                                       + secondAnchor, entry.length());
                }
                functionalityButtonsEnabled = false;
                // Check for the optional Functionality buttons chunk
                if (showFunctionalityButtons)
                {
                        operationalAnchor = extractSection (aHtmlTemplate, "FunctionalityButtons");
                        if (operationalAnchor != "")
                        {
                                functionalityButtonsEnabled = true;
                                functionalityButtonsPreamble = extractSection (operationalAnchor, "FunctionalityButtonsPreamble");
                                functionalityButtonsPostamble = extractSection (operationalAnchor, "FunctionalityButtonsPostamble");
                                entry = extractSection (operationalAnchor, "FunctionalityButtonEntry");
                                operationalAnchor = extractSection (entry, "FunctionalityButtonAnchor");
                                {
                                    final var anchorBegin = findMarker (operationalAnchor, "FunctionalityButtonHref");
                                    functionalityButtonHrefPrefix = safeSubstring (operationalAnchor, 0, anchorBegin);
                                    functionalityButtonHrefSuffix = safeSubstring (operationalAnchor, anchorBegin + markerWrapLength ("FunctionalityButtonHref"), operationalAnchor.length());
                                }
                                functionalityButtonImageEnabled = false;
                                entryAnchor = extractSection (entry, "OptionalFunctionalityButtonEntryImage");
                                // The image part is optional inside each functionality entry. Its
                                // fragments are only set when it is present.
                                if (entryAnchor != "")
                                {
                                        functionalityButtonImageEnabled = true;
                                        final var anchorBegin = findMarker (entryAnchor, "FunctionalityButtonEntryImage");
                                        functionalityButtonImagePrefix = safeSubstring (entryAnchor, 0, anchorBegin);
                                        functionalityButtonImageSuffix = safeSubstring (entryAnchor, anchorBegin + markerWrapLength ("FunctionalityButtonEntryImage"), entryAnchor.length());
                                }
                                operationalAnchor = extractSection (entry, "FunctionalityButtonCaption");
                                {
                                    final var anchorBegin = findMarker (operationalAnchor, "FunctionalityButtonEntryCaption");
                                    functionalityButtonCaptionPrefix = safeSubstring (operationalAnchor, 0, anchorBegin);
                                    functionalityButtonCaptionSuffix = safeSubstring (operationalAnchor, anchorBegin + markerWrapLength ("FunctionalityButtonEntryCaption"), operationalAnchor.length());
                                }
                        }
                }
                // Pick out the parts of the guide entry
                entry = extractSection (aHtmlTemplate, "GuideEntry");
                {
                    // Uses indexOfMarker rather than findMarker, so the href prefix ends at the
                    // marker's start as indexOfMarker reports it.
                    final var anchorBegin = indexOfMarker (entry, "GuideEntryHref");
                    guideEntryHrefPrefix = safeSubstring (entry, 0, anchorBegin);
                }
                final int anchorEndHref = indexOfMarker (entry, "GuideEntryHref") + markerWrapLength ("GuideEntryHref");
                {
                    final var anchorBegin = indexOfMarker (entry, "OptionalGuideEntryImage");
                    guideEntryImagePrefix  = safeSubstring (entry,anchorEndHref, anchorBegin);
                }

                // This skips the whole optional image section, not just its marker, so the title
                // prefix begins after the image block.
                final int anchorEnd = indexOfMarker (entry, "OptionalGuideEntryImage") + sectionLength (entry, "OptionalGuideEntryImage");

                {
                    final var anchorBegin = findMarker (entry, "GuideEntryTitle");
                    guideEntryTitlePrefix = safeSubstring (entry, anchorEnd, anchorBegin);

                }
                // The subtitle prefix runs from the end of the title marker to the start of the
                // optional subtitle section. Everything after that section becomes the subtitle
                // suffix.
                final int anchorEndTitle = findMarker (entry, "GuideEntryTitle") + markerWrapLength ("GuideEntryTitle");
                {
                    final var anchorBegin = indexOfMarker (entry, "OptionalGuideEntrySubtitle");
                    guideEntrySubtitlePrefix = safeSubstring (entry,anchorEndTitle, anchorBegin);
                    guideEntrySubtitleSuffix = safeSubstring (entry, indexOfMarker (entry, "OptionalGuideEntrySubtitle") + sectionLength (entry, "OptionalGuideEntrySubtitle"), entry.length());
                }

                // Pick out the parts of the optional image and subtitle sections

                operationalAnchor = extractSection (entry, "OptionalGuideEntryImage");

                {
                    // The image file and subtitle text fragments come from inside the optional
                    // sections that were skipped above.
                    final var anchorBegin = findMarker (operationalAnchor, "GuideEntryImage");
                    guideEntryImageFilePrefix = safeSubstring (operationalAnchor, 0, anchorBegin);
                    guideEntryImageSuffix = safeSubstring (operationalAnchor,anchorBegin +markerWrapLength ("GuideEntryImage"), operationalAnchor.length());
                }
                operationalAnchor = extractSection (entry, "OptionalGuideEntrySubtitle");
                {
                    final var anchorBegin = findMarker (operationalAnchor, "GuideEntrySubtitle");
                    guideEntrySubtitleTextPrefix = safeSubstring (operationalAnchor, 0, anchorBegin);
                    guideEntrySubtitleTextSuffix = safeSubstring (operationalAnchor, anchorBegin + markerWrapLength ("GuideEntrySubtitle"), operationalAnchor.length());
                }
                // Finally, strip the relative-path marker from the preamble.

                homePreamble = homePreamble.replace ("<!--RelativePath-->", "");
        }


        /**
         * Writes the title area, then the category buttons only when both showButtons and the
         * template's category block allow them, then the postamble. Guides and functionality
         * buttons are not written by this method.
         */
        public final void writeHomeScreen (final StringBuffer output)
        {
                // The char type is used as the loop index; a char counter wraps after 65535, so
                // more categories than that would loop forever.
                char status;

                output.append (homePreamble);
                output.append (appTitlePreamble);
                output.append (appIconPrefix);
                // The icon file name defaults to "logo.png" when no "homescreen_icon" setting
                // exists.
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
                if (showButtons)
                        if (categoryButtonsEnabled)
                        {
                                ArrayList categories = settings.getHomeButtons();

                                // This sets the counter to zero and skips the button wrapper
                                // entirely when there are no categories.
                                if ((status = 0) < categories.size())
                                {
                                        output.append (buttonsPreamble);
                                        for (int i = categories.size(); status < i; ++status)
                                        {
                                                // The category list is raw, so every element must be
                                                // a NavItem or this cast throws.
                                                var category = (NavItem) categories.get (status);
                                                output.append (categoryButtonHrefPrefix);
                                                output.append (category.getTarget());
                                                // The label fills the CategoryButtonImage slot, so
                                                // it ends up where the template places the image.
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
