/*
 * Builds the favorites screen. The constructor reads the named template once and caches its
 * fragments, and render wraps a list of ContentItems in them. Nested sections are cut with
 * HtmlTemplate.extractSection and split around value markers into preamble and postamble pieces,
 * so render only appends text and per-item values. For each item render writes a toggle link with
 * a star image, a display link, the title and the subtitle; an empty list gets the instructions
 * text instead.
 */
package app.html;

import com.zenvevik.android.sccvc.NavigationAction;
import com.zenvevik.android.sccvc.TargetPlatform;

import app.content.ContentItem;
import app.data.ContentRepository;

import java.util.List;

public final class FavoritesPageBuilder extends HtmlTemplate {
  /**
   * All template parsing happens here, so render can be called as soon as construction returns.
   */
  public FavoritesPageBuilder(TargetPlatform platform, String templateName, ContentRepository repository) {
    super(platform, repository);

    final String template = repository.readAssetText(templateName);
    this.screenPreamble = HtmlTemplate.extractSection(template, "ScreenPreamble");
    this.screenPostamble = HtmlTemplate.extractSection(template, "ScreenPostamble");
    this.favoritesPreamble = HtmlTemplate.extractSection(template,
        "FavoritesPreamble");
    this.favoritesPostamble = HtmlTemplate.extractSection(template,
        "FavoritesPostamble");
    // RelativePath is cleared in screenPreamble only, and only for the Android app. The other
    // fragments keep any RelativePath markers.
    if (this.platform == TargetPlatform.AndroidApp) {
      this.screenPreamble = this.screenPreamble.replace(
          "<!--RelativePath-->", "");
    }
    // The title block is optional; when present, its text is the favorites_screen_title setting,
    // with My Favorites passed as the default.
    String optionalTitleSection = HtmlTemplate.extractSection(template, "OptionalFavoriteTitle");
    this.hasFavoritesTitle = false;
    if (optionalTitleSection != "") {
      this.hasFavoritesTitle = true;
      int index = HtmlTemplate.findMarker(optionalTitleSection, "FavoriteTitle");
      this.favoriteTitlePreamble = HtmlTemplate.safeSubstring(
          optionalTitleSection, 0, index);
      int favoriteTitlePostambleIndex = index + HtmlTemplate.markerWrapLength("FavoriteTitle");
      this.favoriteTitlePostamble = HtmlTemplate.safeSubstring(
          optionalTitleSection, favoriteTitlePostambleIndex, optionalTitleSection.length());
      this.favoritesTitle = this.settings
          .getSetting("favorites_screen_title",
              "My Favorites");
    }
    String favoriteEntry = HtmlTemplate.extractSection(template, "FavoriteEntry");
    String favoriteEntryPreamble = HtmlTemplate.extractSection(favoriteEntry,
        "FavoriteEntryPreamble");
    this.favoriteEntryPreamble = HtmlTemplate.extractSection(favoriteEntryPreamble,
        "FavoriteEntryPreamblePreamble");
    // The toggle entry holds two markers and is cut into three pieces: the text before
    // FavoriteToggleHref, the text from the end of that marker to FavoriteToggleImage, and the
    // text after the image marker. The href marker has to come first, since the middle piece runs
    // from one marker to the other. Example: <a href="<!--FavoriteToggleHref-->"><img
    // src="<!--FavoriteToggleImage-->"></a> gives <a href=", "><img src=" and "></a>, with the
    // link placed after the first piece and the star path after the second.
    String favoriteToggleImageEntry = HtmlTemplate.extractSection(favoriteEntryPreamble,
        "FavoriteToggleImageEntry");
    int index = HtmlTemplate.findMarker(favoriteToggleImageEntry,
        "FavoriteToggleHref");
    this.favoriteToggleHrefPreamble = HtmlTemplate.safeSubstring(
        favoriteToggleImageEntry, 0, index);
    int favoriteToggleImagePreambleIndex = index + HtmlTemplate.markerWrapLength("FavoriteToggleHref");
    index = HtmlTemplate.findMarker(favoriteToggleImageEntry,
        "FavoriteToggleImage");
    this.favoriteToggleImagePreamble = HtmlTemplate.safeSubstring(
        favoriteToggleImageEntry, favoriteToggleImagePreambleIndex, index);
    int favoriteToggleImagePostambleIndex = index + HtmlTemplate.markerWrapLength("FavoriteToggleImage");
    this.favoriteToggleImagePostamble = HtmlTemplate.safeSubstring(
        favoriteToggleImageEntry,
        favoriteToggleImagePostambleIndex,
        favoriteToggleImageEntry.length());
    // The display link prefix is split around FavoriteDisplayHref, and the title and subtitle
    // entries below are split the same way around their own markers.
    String favoriteEntryDescriptionPreamble = HtmlTemplate.extractSection(
        favoriteEntryPreamble, "FavoriteEntryDescriptionPreamble");
    index = HtmlTemplate.findMarker(favoriteEntryDescriptionPreamble,
        "FavoriteDisplayHref");
    this.favoriteDisplayHrefPreamble = HtmlTemplate.safeSubstring(
        favoriteEntryDescriptionPreamble, 0, index);
    int favoriteDisplayHrefPostambleIndex = index + HtmlTemplate.markerWrapLength("FavoriteDisplayHref");
    this.favoriteDisplayHrefPostamble = HtmlTemplate.safeSubstring(
        favoriteEntryDescriptionPreamble,
        favoriteDisplayHrefPostambleIndex,
        favoriteEntryDescriptionPreamble.length());
    String contentItemTitleEntry = HtmlTemplate.extractSection(favoriteEntry,
        "ContentItemTitleEntry");
    index = HtmlTemplate.findMarker(contentItemTitleEntry, "ContentItemTitle");
    this.itemTitlePreamble = HtmlTemplate.safeSubstring(contentItemTitleEntry, 0,
        index);
    int itemTitlePostambleIndex = index + HtmlTemplate.markerWrapLength("ContentItemTitle");
    this.itemTitlePostamble = HtmlTemplate.safeSubstring(contentItemTitleEntry,
        itemTitlePostambleIndex, contentItemTitleEntry.length());

    String contentItemSubtitleEntry = HtmlTemplate.extractSection(
        favoriteEntry, "ContentItemSubtitleEntry");
    index = HtmlTemplate.findMarker(contentItemSubtitleEntry, "ContentItemSubtitle");
    this.itemSubtitlePreamble = HtmlTemplate.safeSubstring(contentItemSubtitleEntry,
        0, index);
    int itemSubtitlePostambleIndex = index + HtmlTemplate.markerWrapLength("ContentItemSubtitle");
    this.itemSubtitlePostamble = HtmlTemplate.safeSubstring(
        contentItemSubtitleEntry, itemSubtitlePostambleIndex,
        contentItemSubtitleEntry.length());
    this.favoriteEntryPostamble = HtmlTemplate.extractSection(favoriteEntry,
        "FavoriteEntryPostamble");
    if (this.platform == TargetPlatform.AndroidApp) {
      this.screenPreamble = this.screenPreamble.replace("<!--RelativePath-->", "");
    }
  }

  /**
   * Writes the favorites page into output. A null or empty items list writes instructions between
   * the favorites fragments, or nothing there when instructions is null. Otherwise each item gets
   * one entry, and its subtitle fragments are written even when the subtitle is empty.
   */
  public final void render(StringBuffer output, List<ContentItem> items,
      String instructions) {
    output.append(this.screenPreamble);
    if (this.hasFavoritesTitle == true) {
      output.append(this.favoriteTitlePreamble);
      output.append(this.favoritesTitle);
      output.append(this.favoriteTitlePostamble);
    }
    output.append(this.favoritesPreamble);
    if (items == null || items.size() <= 0) {
      if (instructions != null) {
        output.append(instructions);
      }
    } else {
      ContentRepository repo = this.settings;
      for (ContentItem item : items) {
        output.append(this.favoriteEntryPreamble);
        output.append(this.favoriteToggleHrefPreamble);
        // Each item gets two links from linkTo with its id: FavoriteToggle for the star and
        // FavoriteGotoFavorite for the description link.
        String targetUrl = repo.linkTo(
            NavigationAction.FavoriteToggle, item.id);
        output.append(targetUrl);
        output.append(this.favoriteToggleImagePreamble);
        // A favorite (featured) item is shown with the selected star and others with the
        // unselected one. Both image paths are relative to the page location.
        if (item.isFeatured()) {
          output.append("platform/artwork/favorite_selected.png");
        } else {
          output.append("platform/artwork/favorite_unselected.png");
        }
        output.append(this.favoriteToggleImagePostamble);
        output.append(this.favoriteDisplayHrefPreamble);
        targetUrl = repo.linkTo(
            NavigationAction.FavoriteGotoFavorite, item.id);
        output.append(targetUrl);
        output.append(this.favoriteDisplayHrefPostamble);
        output.append(this.itemTitlePreamble);
        output.append(item.getTitle());
        output.append(this.itemTitlePostamble);
        output.append(this.itemSubtitlePreamble);
        output.append(item.getSubtitle());
        output.append(this.itemSubtitlePostamble);
        output.append(this.favoriteEntryPostamble);
      }
    }
    output.append(this.favoritesPostamble);
    output.append(this.screenPostamble);
  }

  /**
   * Fragments filled once by the constructor and only read by render.
   */
  private String screenPreamble;
  private String screenPostamble;
  private String favoritesPreamble;
  private String favoritesPostamble;

  /**
   * When false, render skips the title fragments and favoritesTitle, which the constructor leaves
   * unassigned.
   */
  private boolean hasFavoritesTitle;
  private String favoriteTitlePreamble;
  private String favoriteTitlePostamble;
  private String favoritesTitle;

  private String favoriteEntryPreamble;
  private String favoriteToggleHrefPreamble;
  private String favoriteToggleImagePreamble;
  private String favoriteToggleImagePostamble;
  private String favoriteDisplayHrefPreamble;
  private String favoriteDisplayHrefPostamble;
  private String itemTitlePreamble;
  private String itemTitlePostamble;
  private String itemSubtitlePreamble;
  private String itemSubtitlePostamble;
  private String favoriteEntryPostamble;
}
