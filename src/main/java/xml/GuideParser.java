/*
 * Reads guide descriptions from the first Guides element of a pull-parsed XML stream. Three nested
 * loops track depth: the outer loop finds Guides, the middle one walks its children, and the inner
 * one reads the Image, Title, Instructions and Description text of each Guide before storing a
 * LabelSet in the model's guideCache. Each inner step skips to the current child's end tag, so the
 * next END_TAG seen at Guide level is the Guide's own and ends it.
 */
package xml;

import android.util.Xml;

import app.content.LabelSet;
import app.content2.ContentDatabase;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads guide descriptions into the content database's guide cache.
 */

public final class GuideParser {

    // Parse the first Guides element of the XML data; each Guide is stored by its pubID.
    public static void parseGuides(InputStream stream, ContentDatabase model) {
        XmlPullParser	parser = Xml.newPullParser();
        try {
            String value = null, att = null;
            // Cleared after the first Guides element, so any later Guides element is never read.
            boolean keep_going = true;
            int i, event;
            // A null encoding lets the parser detect it from the stream.
            parser.setInput(stream, null);
            event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT && keep_going) {
                switch (event) {
                case XmlPullParser.START_TAG:
                    value = parser.getName();
                    if (value.equalsIgnoreCase("Guides")) {
                        // Steps past the Guides start tag so its children are examined.
                        event = parser.next();
                        boolean inGuides = true;
                        // Any END_TAG reached at this level stops the scan of Guides children.
                        while (event != XmlPullParser.END_DOCUMENT && inGuides) {
                            switch (event) {
                            case XmlPullParser.START_TAG:
                                value = parser.getName();
                                if (value.equalsIgnoreCase("Guide")) {
                                    String pubID = null;
                                    // Defaults are empty strings, so a missing or empty child
                                    // stores "" rather than null; pubID stays null when the
                                    // attribute is absent.
                                    String image = "";          
                                    String title = "";
                                    String instructions = "";
                                    String description = "";
                                                                      
                                    int atts_count = parser.getAttributeCount();
                                    i = 0;
                                    // Only pubID is taken from the Guide's attributes; others are
                                    // ignored.
                                    while (i < atts_count) {
                                        att = parser.getAttributeName(i);
                                        value = parser.getAttributeValue(i);
                                        if (att.equalsIgnoreCase("pubID")) {
                                            pubID= value;
                                        }
                                        i++;
                                    }
                                    // Moves inside the Guide so the loop sees its children and,
                                    // finally, its end tag.
                                    event = parser.next();
                                    boolean inGuide = true;
                                    
                                    while (event != XmlPullParser.END_DOCUMENT && inGuide) {
                                        boolean breakFromLoop2 = false;
                                        switch (event) {
                                        case XmlPullParser.START_TAG:
                                            value = parser.getName();
                                            if (value.equalsIgnoreCase("Image")) {
                                                // Example: <Title>Hill walk</Title> gives a TEXT
                                                // event and title "Hill walk"; <Title/> goes
                                                // straight to END_TAG and keeps "".
                                                event = parser.next();
                                                if (event == XmlPullParser.TEXT) {
                                                    image = parser.getText();  
                                                }
                                                breakFromLoop2 = true;
                                            } else
                                            if (value.equalsIgnoreCase("Title")) {
                                                event = parser.next();
                                                if (event == XmlPullParser.TEXT) {
                                                    title = parser.getText();
                                                }
                                                breakFromLoop2 = true;
                                            } else
                                            if (value.equalsIgnoreCase("Instructions")) {
                                                event = parser.next();
                                                if (event == XmlPullParser.TEXT) {
                                                    instructions = parser.getText();
                                                }
                                                breakFromLoop2 = true;
                                            } else
                                            if (value.equalsIgnoreCase("Description")) {
                                                event = parser.next();
                                                if (event == XmlPullParser.TEXT) {
                                                    description = parser.getText();
                                                }
                                                breakFromLoop2 = true;
                                            } else {
                                                // Unknown child elements are skipped to their
                                                // END_TAG too, so it does not end the Guide.
                                                breakFromLoop2 = true;
                                            }
                                            break;
                                        case XmlPullParser.END_TAG:
                                            // An END_TAG here, with no child open, is the Guide's
                                            // own end tag.
                                            inGuide = false;
                                            break;
                                        // Text between children, such as whitespace, lands here
                                        // and is skipped.
                                        default:
                                        }
                                        // skip to the end tag of the element just read
                                        if (breakFromLoop2) {
                                            // Stops at the first END_TAG, which is the child's own
                                            // when the child holds only text.
                                            while (event != XmlPullParser.END_TAG && event != XmlPullParser.END_DOCUMENT) {
                                               event = parser.next();
                                            }
                                        }
                                        // Not advanced once the Guide has ended, leaving its
                                        // END_TAG for the middle loop to step past.
                                        if (inGuide && event != XmlPullParser.END_DOCUMENT) {
                                           event = parser.next();
                                        }                                              
                                     }// end of while().

                                    // Fields map onto LabelSet by position: image goes to the
                                    // title, title to the subtitle, instructions to the summary
                                    // and description to the footer.
                                    LabelSet spg = new LabelSet(pubID);
                                    spg.setTitle(image);
                                    spg.setSubtitle(title);
                                    spg.setSummary(instructions);
                                    spg.setFooter(description);
                                    
                                    model.guideCache.put(pubID, spg);
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                inGuides = false;
                                break;
                            default:
                            }
                            // Steps past the just-finished Guide's end tag, or on to the next
                            // event among the Guides children.
                            if (inGuides && event != XmlPullParser.END_DOCUMENT) {
                                  event = parser.next();
                            }                                          
                        }// end of while().
                        keep_going = false;
                    }
                    break;
                default:
                }
                // Guards against advancing after the end of the document.
                if (event != XmlPullParser.END_DOCUMENT) {
                    event = parser.next();
                }
            }// end of while-loop.
        } catch (Exception e) {
            // A parse or read error stops reading; guides already put in guideCache remain.
            e.printStackTrace();
        }
    }// end-of-parseGuides().


}
