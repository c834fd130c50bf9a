/*
 * Shows a finder for one relation chosen by setSelectedIndex: loadFinder builds a
 * CategoryFinderPage from the content manager's assets and database, sends its title text to the
 * content view and footer text to the subcategory view, clears earlier selections and results, and
 * hides the error view.
 */
package finders;

import android.view.View;

import app.assets.AssetLoader;
import app.content2.ContentDatabase;

import com.zenvevik.android.sccvc.ActivityNomadScreen;

public final class SectionFinderScreen extends AbstractFinderScreen
{
	private int selectedIndex;

	public SectionFinderScreen(ActivityNomadScreen activity)
	{
		super(activity);
	}

	public final void setSelectedIndex(int value)
	{
		this.selectedIndex = value;
	}

	public final void loadFinder(ActivityNomadScreen activity, String baseUrl)
	{
		AssetLoader assetReader = activity.contentManager.getAssetLoader();
		ContentDatabase contentDatabase = activity.contentManager.getDatabase();

		// selectedIndex is passed as a relation index; it is 0 unless setSelectedIndex ran first.
		finder = new CategoryFinderPage(assetReader, contentDatabase, this.selectedIndex);

		String contentHtml = finder.getTitle();
		String subcategoriesHtml = finder.getFooter();

		selectedSubcategories.clear();
		matchedResults.clear();

		super.setTitle(contentHtml + "\n" + subcategoriesHtml);

		contentWebView.loadDataWithBaseURL("file:///android_asset/", contentHtml, "text/html", "utf-8", baseUrl);
		subcategoryWebView.loadDataWithBaseURL("file:///android_asset/", subcategoriesHtml, "text/html", "utf-8", baseUrl);
		errorWebView.setTag(0);
		errorWebView.setVisibility(View.GONE);
	}
}
