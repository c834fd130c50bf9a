/*
 * A per-view tag carrying the item index that a tapped image opens.
 */
package screen;

public final class ContentItemTag
{
	final ContentImageSection owner;
	int itemIndex;
	
	public ContentItemTag(ContentImageSection owner)
	{
		this.owner = owner;
	}
}
