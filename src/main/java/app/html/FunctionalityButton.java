/*
 * Holds the link, image path, caption and kind flags for one home screen button that
 * HomeScreenHtml builds and writes.
 */
package app.html;

public final class FunctionalityButton
{
	public String imagePath;
	public String caption;
	public String href;

	public boolean isFavoritesButton;
	public boolean isFullIndexButton;
	
	final HomeScreenHtml host;

	public FunctionalityButton(HomeScreenHtml host) {
		this.host = host;
		this.isFavoritesButton = false;
		this.isFullIndexButton = false;
	}
}
