package com.zenvevik.android.sccvc;

/**
 * A set of navigation actions that the caller can use to tell a navigable object what to do.
 */
public enum NavigationAction
{

    /**
     * Do nothing.  This should not normally be encountered in the enum but we have it to intercept
     * any logic messes.
     */
    None,

    /**
     * Navigate to the app's home screen.
     */
    HomeScreen,

    /**
     * Navigate to the current guide's table of contents.
     */
    GuideTableOfContents,

    /**
     * Navigate to the current guide's table of contents in an external app.
     */
    GuideTableOfContentsExternal,

    /**
     * Navigate to the current guide's section's table of contents.
     */
    SectionTableOfContents,

    /**
     * Navigate to a content item.
     */
    ContentItem,

    /**
     * Navigate to an external web page.
     */
    WebView,

    /**
     * Navigate to a map.
     */
    MapView,

    /**
     * Navigate to the map for the current section.
     */
    SectionMapView,

    /**
     * Navigate to the favorites.
     */
    Favorites,

    /**
     * Navigate to the map showing all of the current guide's favorites.
     */
    FavoritesMapView,

    /**
     * Add or remove a favorite.
     */
    FavoriteToggle,

    /**
     * Go to a favorite's content item.  Must be accompanied by the id of the favorite on the object
     * requesting the navigation.
     */
    FavoriteGotoFavorite,

    /**
     * Cause the favorite-rearrange operation to go back one screen.
     */
    FavoriteGoBack,

    /**
     * Cause the favorite-rearrange operation to go back to the guide home.
     */
    FavoriteGoHome,

    /**
     * Tell the favorite-rearrange operation to stick the changes.
     */
    FavoriteCommitChanges,

    /**
     * Tell the favorite-rearrange operation to abandon any changes that have occurred
     * at the global level.
     */
    FavoriteAbandonChanges,

    /**
     * Go back one screen.
     */
    GoBackOneScreen,

    /**
     * Go to a guide map view.
     */
    GuideMapView,

    /**
     * Open a photo gallery.
     */
    PhotoGallery,

    /**
     * Navigate to a category.
     */
    Category,

    /**
     * Navigate to a category within an external app.
     */
    CategoryExternal,

    /**
     * Navigate to a content item list.
     */
    CategoryContentItemList,

    /**
     * Navigate to a map of a content item list.
     */
    CategoryContentItemListMap,

    /**
     * Navigate to an object with secondary context.
     */
    Secondary,

    /**
     * Navigate to a map with a location.
     */
    MapViewWithLocation,

    /**
     * Navigate to a map for the current section with one of the section's content items as the
     * focussed POI.  This navigation action requires a secondary association between the
     * ContentItem and the ActionController.
     */
    SectionMapViewWithLocation,

    /**
     * Show the location for a favorite.
     */
    FavoritesMapViewWithLocation,

    /**
     * Show the guide map view with a particular content item as the center of the map.
     */
    GuideMapViewWithLocation,

    /**
     * Show the content item list in map view with a particular ContentItem as the center of the
     * map.  This navigation action requires a secondary association between the ContentItem
     * and the ActionController.
     */
    CategoryContentItemListMapWithLocation,

    /**
     * Go to the full index of all of this guide's content items.
     */
    FullIndex,

    /**
     * Go to the full index of all of this guide's content items, the data should be sorted by
     * distance from the current location.
     */
    FullIndexProximitySorted,

    /**
     * Go to the map of all the guide's content items.
     */
    FullIndexMap,

    /**
     * Go to the map view of the full content index with one content item in the center of the map.
     */
    FullIndexMapWithLocation,

    /**
     * Start the phone app and have it dial a specific number.
     */
    DialPhoneNumber,

    /**
     * Request directions from the current-location to a particular landmark.
     */
    DirectionsTo,

    /**
     * Show a blob of image data.
     */
    ImageAssetView,

    /**
     * Navigate to a guided tour stop.
     */
    GuidedTourStop,

    /**
     * Navigate to a content item.
     */
    CollapseToContentItem,

    /**
     * Navigate to a guided tour stop in map view.
     */
    GuidedTourStopMap,

    /**
     * Show a guided tour stop's location on the map.
     */
    GuidedTourStopMapWithLocation,

    /**
     * Navigate to the category finder screen.
     */
    CategoryFinder,

    /**
     * Navigate to the category finder's search results screen.  This action should be accompanied
     * by the search terms used to create the selected object.
     */
    CategoryFinderResults,

    /**
     * Navigate to the category finder's search results screen where the results should be sorted
     * by distance from the current location.  This action should be accompanied
     * by the search terms used to create the selected object.
     */
    CategoryFinderResultsProximitySorted,

    /**
     * Navigate to the category finder's search results screen for one category.
     */
    CategoryFinderListMap,

    /**
     * Navigate to the category finder's search results screen for one category where POI is
     * centered in the map.  This action should be accompanied
     * by the search terms used to create the selected object and the content item of the Landmark.
     */
    CategoryFinderListMapWithLocation,

    /**
     * Navigate to the guide finder.
     */
    GuideFinder,

    /**
     * Navigate to the section finder.
     */
    SectionFinder,

    /**
     * Navigate to an external URL.
     */
    ExternalUrl,

    /**
     * Navigate to the cover of one or more brochures.
     */
    BrochureCover,

    /**
     * Navigate to a content item that belongs to a brochure.
     */
    BrochureContentItem,

    /**
     * Navigate to the top level context of a category other than the current category.
     */
    RelatedCategory,

    /**
     * Navigate to the top level map view of a category other than the current category.
     */
    RelatedCategoryContentItemListMap,

    /**
     * Navigate to the amenities list finder.
     */
    NearMe,

    /**
     * Navigate to the amenities map view for the current location.
     */
    NearMeMap,

    /**
     * Navigate to the map view categorized by amenity and with a location's content item centered
     * on the map.
     */
    NearMeMapWithLocation

}
