/*
 * Builds a finder page from an HTML template in the assets and filters catalog entries by their
 * pins. buildPage cuts the template into marked sections and fills the image, title and
 * instruction placeholders from the guide labels of categoryId. It then repeats the subcategory
 * section once per entry, in the current order of subcategories; calling sortSubcategories first
 * orders that list by url. catalog, categoryId, entries and subcategories are read here but never
 * set, so they must be filled before these methods run.
 */
package finders;

import app.content.ContentItem;
import app.content.GuideEntry;
import app.content.LabelSet;
import app.content.ReadyItem;
import app.content2.ContentDatabase;
import app.assets.AssetTextReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class HtmlFinder extends FinderTemplate {

    protected int categoryId;

    protected ContentDatabase catalog;

    /**
     * ReadyItem objects whose id is looked up in catalog during filtering.
     */
    protected List entries;
    /**
     * GuideEntry objects; buildPage makes one page section per item.
     */
    protected ArrayList subcategories;

    protected final String imagePlaceholder = "<!--IMAGE-->";
    protected final String titlePlaceholder = "<!--TITLE-->";
    protected final String instructionsPlaceholder = "<!--INSTRUCTIONS-->";

    protected String imageHtml = "";
    protected String titleHtml = "";
    protected String instructionsHtml = "";

    /**
     * Example: an item with pins {a, b} and selection {a, c} matches MatchAny, since a is shared,
     * but not MatchAll, since c is missing. Each match is added as "cont-" plus the item name, and
     * NoMatch matches nothing. An empty selection matches every item under MatchAll and none under
     * MatchAny.
     */
    @Override
    public final ArrayList filterEntries(MatchMode mode, Set pinsToMatch) {
        ArrayList matchingItems = new ArrayList();
        Iterator iter = entries.iterator();

        for (; iter.hasNext(); ) {
            ReadyItem readyItem = (ReadyItem)iter.next();
            ContentItem item = catalog.getContentItem(readyItem.id);

            boolean matches = false;
            switch (mode) {
                case MatchAny: {
                    Iterator pinIter = item.getPins().iterator();
                    // Stops at the first pin found in the selection.
                    while (pinIter.hasNext() && !matches) {
                        matches = pinsToMatch.contains((String) pinIter.next());
                    }
                    break;
                }
                case MatchAll: {
                    matches = item.getPins().containsAll(pinsToMatch);
                    break;
                }
                default: {
                    break;
                }
            }

            if (matches) {
                StringBuffer buf = new StringBuffer("cont-");
                buf.append(item.getName());
                matchingItems.add(buf.toString());
            }
        }
        return matchingItems;
    }

    /**
     * Assigns errorPage, footer and title; title receives the whole assembled page rather than a
     * heading.
     */
    protected final void buildPage(AssetTextReader assetReader, String path) {
        String guideFormat = assetReader.readText(path);

        // The guide is looked up by the category id written as a decimal string.
        LabelSet ls = catalog.getGuide(String.valueOf(categoryId));
        imageHtml = ls.getTitle();
        titleHtml = ls.getSubtitle();
        instructionsHtml = ls.getSummary();

        String pagePreambleHtml = FinderTemplate.extractSection(guideFormat, "PagePreamble");
        // The label texts are copied literally, "$" and "\" included.
        pagePreambleHtml = pagePreambleHtml.replace(this.imagePlaceholder, imageHtml);
        pagePreambleHtml = pagePreambleHtml.replace(this.titlePlaceholder, titleHtml);
        pagePreambleHtml = pagePreambleHtml.replace(this.instructionsPlaceholder, instructionsHtml);

        String pagePostambleHtml = FinderTemplate.extractSection(guideFormat, "PagePostamble");
        /* replace the Image path */
        pagePostambleHtml = pagePostambleHtml.replace(this.imagePlaceholder, imageHtml);
        pagePostambleHtml = pagePostambleHtml.replace(this.titlePlaceholder, titleHtml);
        pagePostambleHtml = pagePostambleHtml.replace(this.instructionsPlaceholder, instructionsHtml);

        // This section is the per-subcategory pattern that is copied and filled for each entry
        // below.
        String subcategoryHtml = FinderTemplate.extractSection(guideFormat, "SubCategoryEntry");

        this.errorPage = FinderTemplate.extractSection(guideFormat, "ErrorPage");

        this.footer = FinderTemplate.extractSection(guideFormat, "PageFooter");
        /* replace the Image path */
        this.footer = this.footer.replace(this.imagePlaceholder, imageHtml);
        this.footer = this.footer.replace(this.titlePlaceholder, titleHtml);
        this.footer = this.footer.replace(this.instructionsPlaceholder, instructionsHtml);

        // one entry section per subcategory between preamble and postamble
        StringBuffer pageBuffer = new StringBuffer(5000);
        pageBuffer.append(pagePreambleHtml);
        Iterator iter = subcategories.iterator();
        while (iter.hasNext()) {
            GuideEntry entry = (GuideEntry)iter.next();
            String section = new String(subcategoryHtml);

            /* replace subcategory keys */
            section = section.replace("<!--SUBCATEGORY-->", entry.getKey());
            // The LABEL marker takes the entry's url, and the IMAGEURL marker takes its detail.
            section = section.replace("<!--LABEL-->", entry.getUrl());
            section = section.replace("<!--IMAGEURL-->", entry.getDetail());

            pageBuffer.append(section);
        }

        pageBuffer.append(pagePostambleHtml);

        this.title = pageBuffer.toString();
    }

    // insert subcategories into the ordered list by url
    public final void sortSubcategories() {
        // Example with urls c, a, b: c starts the list, a goes before c, and b goes before c,
        // giving a, b, c. An entry goes before the first one with a strictly greater url, so equal
        // urls keep their input order.
        ArrayList orderedList = new ArrayList();

        // insertion sort
        for (int i = 0; i < subcategories.size(); i++) {
            GuideEntry entry = (GuideEntry)subcategories.get(i);

            boolean inserted = false;
            // loop through examining list entries
            for (int j = 0; j < orderedList.size(); j++) {
                GuideEntry inner = (GuideEntry)orderedList.get(j);
                if (entry.getUrl().compareTo(inner.getUrl()) < 0) {
                    orderedList.add(j, entry);
                    inserted = true;
                    // Setting j to the size ends the inner loop after one insertion, so the entry
                    // is not inserted again further along.
                    j = orderedList.size();
                }
            }

            if (!inserted) {
                orderedList.add(entry);
            }
        }

        // Swaps in the new list; the sort takes quadratic time in the number of subcategories.
        subcategories = orderedList;
    }
}
