/*
 * Builds the finder page for one sponsor: it gathers the members of every relation the sponsor
 * lists as related, without duplicates, takes the sponsor's slug as the category id and the
 * reviews for that id as subcategories, sorts them and builds the page from the guides template.
 */
package finders;

import app.assets.AssetTextReader;
import app.content.CategoryGroup;
import app.content.CategorySection;
import app.content.ReadyItem;
import app.content.ValuedItem;
import app.content2.ContentDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GuideFinderPage extends HtmlFinder
{
	private int index;

	public GuideFinderPage(AssetTextReader assetReader, ContentDatabase catalog, int sponsorIndex)
	{
		this.index = sponsorIndex;
		this.catalog = catalog;

		final CategorySection section = this.catalog.getSponsor(this.index);
		final ArrayList relatedItems = section.getRelatedItems();

		this.entries = new ArrayList();

		for(Iterator i = relatedItems.iterator(); i.hasNext(); )
		{
			ValuedItem matched = (ValuedItem)i.next();
			CategoryGroup group = this.catalog.getRelation(matched.id);
			List members = group.getMemberList();

			for(Iterator j = members.iterator(); j.hasNext(); )
			{
				ReadyItem member = (ReadyItem)j.next();

				// contains uses equals, so a member reached through two relations is listed once,
				// in first-seen order.
				if(entries.contains(member) == false)
				{
					entries.add(member);
				}
			}
		}

		this.categoryId = Integer.valueOf(section.getSlug());
		this.subcategories = this.catalog.getReviewsByGroup(categoryId);

		sortSubcategories();

		this.ready = true;

		buildPage(assetReader, "application/content/finders/guides/template.html");
	}
}
