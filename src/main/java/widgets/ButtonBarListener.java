package widgets;

/**
 * Receives the tag of the button that was clicked in a button bar.
 */
public interface ButtonBarListener  {
	
	/**
	 * The tag is whatever was set on the clicked view, possibly null.
	 */
	public void onButtonTagClicked(Object tag);
}
