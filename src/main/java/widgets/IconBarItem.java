package widgets;

// The kinds of icons that can be shown on an icon bar.
public enum IconBarItem {
	/**
	 * Reordering the constants changes their ordinals.
	 */
	IconBarFavorite,
	IconBarMap,
	IconBarLocate,
	IconBarDontLocate,
	IconBarShare,
	IconBarDirections,
	IconBarSettings,
	IconBarStore,
	IconBarMapSelector,
	IconBarSponsor,
	IconBarHome,
	IconBarListView,
	IconBarNext,
	IconBarPrevious,
	IconBarDeals,
	IconBarNearby,
	IconBarProximity,
	IconBarProximityEnabled
}
