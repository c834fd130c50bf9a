package finders;

import app.assets.AssetTextReader;
import app.content.CategoryGroup;
import app.content.CategorySection;
import app.content2.ContentDatabase;

import java.util.ArrayList;

/**
 * Finder page for one relation. Its entries are the relation's members and the sponsor is found
 * through the relation's level, the index of its sponsor.
 */
public final class CategoryFinderPage extends HtmlFinder
{
	private int index;

	public CategoryFinderPage(AssetTextReader assetReader, ContentDatabase catalog, int relationIndex)
	{
		this.index = relationIndex;
		this.catalog = catalog;
		// This empty list is replaced by the matched items below.
		this.subcategories = new ArrayList();

		final CategoryGroup relation = this.catalog.getRelation(index);
		final int sponsorId = relation.getLevel();
		final CategorySection sponsor = this.catalog.getSponsor(sponsorId);

		// The slug must parse as an integer.
		this.categoryId = Integer.valueOf(sponsor.getSlug());
		this.entries = relation.getMemberList();
		this.subcategories = relation.getMatchedItems();

		sortSubcategories();

		this.ready = true;

		buildPage(assetReader, "application/content/finders/guides/template.html");
	}
}
