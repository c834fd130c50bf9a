/*
 * Shows a guide finder for the sponsor index set by setSelectedIndex: loadFinder builds a
 * GuideFinderPage, loads its title text into the content view and its footer text into the
 * subcategory view, clears earlier selections and results, and hides the error view.
 */
package finders;

import android.view.View;

import app.assets.AssetLoader;
import app.content2.ContentDatabase;

import com.zenvevik.android.sccvc.ActivityNomadScreen;

public final class GuideFinderScreen extends AbstractFinderScreen
{
	private int selectedIndex;

	public GuideFinderScreen(ActivityNomadScreen activity)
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

		// setSelectedIndex must run before loadFinder; otherwise the field's default of 0 is used.
		finder = new GuideFinderPage(assetReader, contentDatabase, this.selectedIndex);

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
