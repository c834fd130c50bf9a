package widgets;

// The tag attached to an item on the icon bar.
public final class IconBarItemTag {
	/**
	 * The owning bar; this is fixed for the tag's lifetime.
	 */
	final WidgetIconBar owner;
	boolean clickable;
	Object payload;

	public IconBarItemTag(WidgetIconBar bar) {
		this.owner = bar;
	}
}
