/*
 * Pull-parses XML and, for each topbannerdefinition element anywhere in the document, hands its
 * categoryname, image, label and sublabel attributes to AppConfig.putTopBanner. Names compare
 * case-insensitively; values pass through with their case unchanged, and a missing attribute is
 * passed as null.
 */
package xml;

import android.util.Xml;

import app.content2.AppConfig;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the top banner definitions of the categories.
 */

public final class TopBannerParser {
    
    // Parse the top banner definitions of the XML data.
    public static void parseTopBanner(InputStream stream, AppConfig model) {
        XmlPullParser	parser = Xml.newPullParser();
        try {
            String value = null, att;
            int i, event;
            int atts_count;
            // A null encoding lets the parser detect it.
            parser.setInput(stream, null);
            event = parser.getEventType();
          
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_TAG:
                    value = parser.getName();
                    if (value.equalsIgnoreCase("topbannerdefinition")) {
                        atts_count = parser.getAttributeCount();
                        String label = null;
                        String image = null;
                        String catName = null;
                        String sublabel = null;
                        for (i = 0 ; i < atts_count ; i++) {
                            att = parser.getAttributeName(i);
                            // If an attribute repeats, the last value wins.
                            value = parser.getAttributeValue(i);
                            if (att.equalsIgnoreCase("categoryname")) {
                                catName = value;                                                 
                            } else
                             if (att.equalsIgnoreCase("image")) {
                                 image = value;
                             } else
                             if (att.equalsIgnoreCase("label")) {
                                 label = value;                           
                             } else
                              if (att.equalsIgnoreCase("sublabel")) {
                                  sublabel = value;
                              }                               
                        }
                        // Example: <topbannerdefinition image="a.png" label="Eat"/> gives
                        // putTopBanner(null, "a.png", "Eat", null).
                        model.putTopBanner(catName, image, label, sublabel);
                    }
                // The empty END_TAG and default cases make the fall-through from START_TAG
                // harmless.
                case XmlPullParser.END_TAG:
                default:
                }
                // Every event, including text and end tags, advances by one step.
                event = parser.next();
            }// end of while-loop.
        } catch (Exception e) {
            // Errors end the parse; banners already stored remain.
            e.printStackTrace();
        }
    }// end-of-parseTopBanner().
}
