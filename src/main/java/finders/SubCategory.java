package finders;

/**
 * One Subcategory element from the XML, with its tag, label and image.
 */
public final class SubCategory
{
	final CategoryFinder categoryFinder;

	public String tag;        // Tag to look up the subcategory in the content item data
	public String label;      // Human readable text of the subcategory
	public String imageUrl;   // Icon URL for the subcategory

	public SubCategory(CategoryFinder categoryFinder)
	{
		this.categoryFinder = categoryFinder;
	}
}
