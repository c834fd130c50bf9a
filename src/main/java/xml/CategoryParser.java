/*
 * Streams XML with a pull parser and, for every element named category at any depth, passes its
 * categoryName, parentCategory and imageRoot attributes to the content database; absent attributes
 * arrive as null. Element and attribute names match case-insensitively, and other elements are
 * ignored.
 */
package xml;

import android.util.Xml;

import app.content2.ContentDatabase;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads category definitions into the content database.
 */

public final class CategoryParser {
    // Parse the category definitions of the XML data; attribute values are lower-cased.
    public static void parseCategories(InputStream stream, ContentDatabase model) {
        XmlPullParser	parser = Xml.newPullParser();
        try {
            String value = null, att;
            int i, event;
            int atts_count;
            // A null encoding lets the parser detect it from the stream.
            parser.setInput(stream, null);
            event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        value = parser.getName();
                        if (value.equalsIgnoreCase("category")) {
                            atts_count = parser.getAttributeCount();
                            String imageRoot = null;
                            String parentCategory = null;
                            String categoryName = null;
                            for (i = 0 ; i < atts_count ; i++) {
                                att = parser.getAttributeName(i);
                                // Unrecognised attributes are read and dropped; if an attribute
                                // repeats, the last value wins.
                                value = parser.getAttributeValue(i).toLowerCase();
                                if (att.equalsIgnoreCase("categoryName")) {
                                    categoryName = value;
                                } else if (att.equalsIgnoreCase("parentCategory")) {
                                    parentCategory = value;
                                } else if (att.equalsIgnoreCase("imageRoot")) {
                                    imageRoot = value;
                                }
                            }
                            // Called once per category element, after all its attributes are read.
                            model.defineCategoryPath(categoryName, parentCategory, imageRoot);
                        }
                    // Falling through from START_TAG into these empty cases has no effect.
                    case XmlPullParser.END_TAG:
                    default:
                }
                event = parser.next();
            }// end of while-loop.
        } catch (Exception e) {
            // Any parse or read error stops the loop; categories already defined stay in the
            // database.
            e.printStackTrace();
        }
    }// end-of-parseCategories().

}
