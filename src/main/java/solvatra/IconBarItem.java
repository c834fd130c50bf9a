/*
 * Names each button an icon bar can show; the bar uses these constants as keys for its button and
 * icon-path maps.
 */
package solvatra;

public enum IconBarItem {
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
    IconBarViewWidget;

}
