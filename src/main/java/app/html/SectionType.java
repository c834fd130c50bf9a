/*
 * Names the home screen sections that writeHtml can write, in order.
 */
package app.html;

enum SectionType
{
	LOGO, GUIDES, CATEGORIES, FUNCTIONALITY, MOBILE_EXTRAS, DESCRIPTIVE_CATEGORIES
}
