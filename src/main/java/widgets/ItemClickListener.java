/*
 * Callback that receives the tag object of a clicked item.
 */
package widgets;

public interface ItemClickListener {
	
	public void onTagClicked(Object tag);
}
