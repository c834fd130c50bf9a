/*
 * Mutable record for one category of a CategoryIndex: its position, parent position, label, paths,
 * image, featured flag, and lists of child positions and item ids.
 */
package app.content2;

import java.util.ArrayList;

final class CategoryNode {

	final CategoryIndex owner;
	int index;
	int parentIndex;
	Object image;
	String imagePath;
	public String thumbPath;
	String label;
	boolean featured;

	ArrayList childIndexes;
	ArrayList itemIds;
	
	public CategoryNode(CategoryIndex classData) {
		owner = classData;
		index = -1;
		parentIndex = -1;
		image = null;
		imagePath = null;
		label = null;
		featured = false;

		childIndexes = null;
		itemIds = null;

		childIndexes = new ArrayList();

		itemIds = new ArrayList();
	}	
	
}
