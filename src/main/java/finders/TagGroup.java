package finders;

import java.util.Set;

/**
 * The tag set and id read from one ContentItem element.
 */
public final class TagGroup
{
	final CategoryFinder categoryFinder;

	public Set tags;          // Set of String objects read from the SubcategoryTag elements
	public String name;       // Name of tag grouping, eg., the value of the ID attribute of the ContentItem element

	public TagGroup(CategoryFinder categoryFinder)
	{
		this.categoryFinder = categoryFinder;
	}
}
