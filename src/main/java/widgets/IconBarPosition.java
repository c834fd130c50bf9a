package widgets;

// The positions of the items within an icon bar.
public enum IconBarPosition {
	/**
	 * The ordinals 0 to 4 run left to right, as the comments show.
	 */
	IconBarLeft,	// Position #0
	IconBarMidLeft,	// Position #1
	IconBarCenter,	// Position #2
	IconBarMidRight,// Position #3
	IconBarRight;	// Position #4
}
