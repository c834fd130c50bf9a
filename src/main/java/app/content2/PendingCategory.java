/*
 * Declared category waiting for its node; categoryIndex stays -1 until CategoryIndex.addCategory
 * assigns the node's position.
 */
package app.content2;

final class PendingCategory
{
	final CategoryIndex owner;
	int categoryIndex;
	String name;
	String parentKey;
	String pathName;
	
	public PendingCategory(CategoryIndex owningIndex, String label, String parentCat, String path) {
		owner = owningIndex;
		categoryIndex = -1;
		name = label;
		parentKey = parentCat;
		pathName = path;
	}
	
}
