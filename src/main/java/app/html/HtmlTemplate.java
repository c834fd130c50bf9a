package app.html;

import app.data.ContentRepository;
import com.zenvevik.android.sccvc.TargetPlatform;

/**
 * Base for page templates that cut a localized template into fixed text pieces around <!--Name-->
 * comment markers, so rendering only appends strings.
 */
public abstract class HtmlTemplate {

	protected TargetPlatform platform;
	/**
	 * Reference to the settings object - where we will find the actual template
	 */
	protected ContentRepository settings;

	/**
	 * Template can be associated with a base file path.  This is used to tell any
	 * image reference in the generated HTML just how far to navigate up from where
	 * they start (important on the mobile web platform, not so much elsewhere)
	 */
	private String basePath = null;

	protected HtmlTemplate(TargetPlatform platform, ContentRepository settings) {
		this.settings = settings;
		this.platform = platform;
	}

	/**
	 * Return the length of each comment marker
	 * Actual marker is of the form <!--marker-->
	 * @param marker is the string that will be surrounded
	 */
	protected static int markerWrapLength(String marker) {
		// A marker named "GroupName" takes 9 + 4 + 3 = 16 characters, which is how far to skip
		// past it to reach the text after it.
		final int markerOpen = 4;  // <!--
		final int markerClose = 3; // -->
		return marker.length() + markerOpen + markerClose;
	}

	/**
	 * Return a substring of a given string
	 * @param source the string under consideration
	 * @param start the first character to include
	 * @param end the first character to exclude (relative to the original source string)
	 * @return the required substring or "" if there was an error
	 */
	protected static String safeSubstring(String source, int start, int end) {
		// Any out-of-range or null-source failure yields "", so a missing marker gives an empty
		// piece rather than stopping template parsing.
		String result = "";
		try {
			result = source.substring(start, end);
		} catch (Exception e) {
			// Dont care - just give us back the empty string.
		}
		return result;
	}

	/**
	 * Return the section within the given string, bracketed by a pair of comment markers with a certain name
	 *  Actual markers are of the form <!--marker--> and <!--/marker-->
	 * @param string the string in which we will search for the matching pair of markers
	 * @param marker the name of the comment marker string
	 * @returns the substring between any matching pair of markers or "" (empty string) if there is no match
	 */
	@SuppressWarnings("null")
	protected static String extractSection(String string, String marker) {
		// Only the first start marker and the first end marker are used; a nested or repeated pair
		// with the same name is not matched separately.
		String section = "";
		String startString = "<!--" + marker + "-->";
		String endString = "<!--/" + marker + "-->";
		int start = string.indexOf(startString);
		int end = string.indexOf(endString);
		// An end marker before the start marker, or either one missing, yields "" and never null,
		// so the null check in callers never fires.
		if (start >= 0 && end >= 0 && start < end) {
			// The markers themselves are excluded: for "<!--A-->x<!--/A-->" with marker "A" the
			// result is "x".
			section = string.substring(start + startString.length(), end);
		}
		return section;
	}

	/**
	 * Replace every occurrence of a marker within the given string
	 * Actual marker is of the form <!--string-->
	 * @param string is the string where we will replace the comment marker string with a particular substitution string
	 * @param marker is the name of the comment marker string
	 * @param substitution is the string to be substituted in place of the marker
	 * @return the string with the marker replaced, or the unchanged string if any argument is null
	 */
	protected static String replaceSection(String string, String marker, String substitution) {
		// Null inputs pass through unchanged instead of throwing; a null string is returned as
		// null.
		if (string == null || marker ==null || substitution == null)
			return string;
		String section;
		String markerString = "<!--" + marker + "-->"; //This is the string we will actually look for
		section = string.replace(markerString, substitution); //Java has a very convenient replace function
		return section;
	}

	/**
	 * Get length of a section
	 * @param string is the string within which a section lies
	 * @param marker is the name of the markers enclosing the bit we want to determine the length of
	 * @return the length of the section marked out by the two markers (or less if an error occurs)
	 */
	protected static int sectionLength(String string, String marker) {
		String startString = "<!--" + marker + "-->";
		String endString = "<!--/" + marker + "-->";
		int start = string.indexOf(startString);
		int end = string.indexOf(endString);
		// Spans from the start of the opening marker to the end of the closing one; a missing
		// marker gives a result based on -1, so it is only meaningful when both exist.
		return (end + endString.length()) - start;
	}

	/**
	 * Return the preamble for a mobile web site for a given page
	 * @param html the template in which the preamble section lies
	 * @return the preamble section, or "" if there is none
	 */
	protected static String getWebPreamble(String html) {
		String webPreambleSection = HtmlTemplate.extractSection(html, "MobileWebSitePreamble");
		return webPreambleSection == null ? "" : webPreambleSection;
	}

	/**
	 * Return the postamble for a mobile web site for a given page
	 * @param html the template in which the postamble section lies
	 * @return the postamble section followed by the analytics include
	 */
	protected final String getWebPostamble(String html) {
		String webPostambleSection = HtmlTemplate.extractSection(html, "MobileWebSitePostamble");
		// The localized analytics include is always appended, even when the template has no
		// postamble section.
		return (webPostambleSection == null ? "" : webPostambleSection)+
				settings.readAssetText("google_analytics.inc");
	}

	protected static int indexOfMarker(String string, String marker) {
		return string.indexOf("<!--" + marker + "-->");
	}

	/**
	 * Find the index of a named section marker within a given string
	 * @param string is the string in which we will look
	 * @param marker is the name of the marker we are looking for
	 * @return the index of the given marker, or -1 if it does not exist
	 */
	protected static int findMarker(String string, String marker) { return indexOfMarker(string, marker); }

	/**
	 * Return the base file path of this template
	 * @return the base path, or "" if none is set
	 */
	public final String getBasePath() {
		// Nothing in this class assigns the field, so callers get "" unless a value is set
		// elsewhere; callers prefix asset paths with it.
		return basePath != null ? basePath : "";
	}

}
