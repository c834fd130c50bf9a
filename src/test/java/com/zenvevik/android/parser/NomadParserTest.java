/*
 * Feeds text to NomadParser.loadFile2 and collects what it hands on through a ParseContext
 * subclass that records every publication, content item and section, in arrival order. The tests
 * cover a good guide and item line, a line that breaks off mid-load and an empty stream.
 * loadFile2's boolean result is checked along with the records that reached the context before it
 * returned.
 */
package com.zenvevik.android.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class NomadParserTest {

    /** Collects what the parser hands on, as ContentDatabase does. */
    static class Collector extends ParseContext {
        final List<Record> records = new ArrayList<Record>();
        Collector() { super(2); }
        @Override public void addPublication(PublicationRecord rec) { records.add(rec); }
        @Override public void addContentItem(ContentRecord rec) { records.add(rec); }
        @Override public void addSection(SectionRecord rec) { records.add(rec); }
    }

    /**
     * The text is encoded and read back as UTF-8, so the parser sees the same characters.
     */
    private static boolean parse(Collector c, String text) {
        return new NomadParser().loadFile2(c,
            new InputStreamReader(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8), 0);
    }

    @Test
    public void readsGuideAndItemLinesIntoRecords() {
        Collector c = new Collector();
        assertTrue(parse(c,
            "Ppub-1,\"Lake Guide\",\"Sub\",20120301,\"guides/g1.png\",F,\n"
          + "Ttag line skipped,\n"
          + "Ccont-a,Blue Lake,\"A lake\",\"<p>Body, with comma</p>\",\"parks,water\",\"a.png\",Y,45.1,7.5,\"Featured\",[+cont-b,],[],[+swim,],[<\"water\",\"Featured\",],[+pub-1,],[<image,\"l.jpg\",\"s.jpg\",\"t.jpg\",\"Photo\",],\n"));
        // Two records: the T line adds none.
        assertEquals(2, c.records.size());
        PublicationRecord p = (PublicationRecord) c.records.get(0);
        assertEquals("pub-1", p.publicationId);
        assertEquals("Lake Guide", p.title);
        ContentRecord r = (ContentRecord) c.records.get(1);
        assertEquals("cont-a", r.contentCode);
        // A comma inside quotes stays in the field.
        assertEquals("<p>Body, with comma</p>", r.body);
        // Latitude is kept as text.
        assertEquals("45.1", r.latitude);
        assertEquals(1, r.pointsOfInterest.size());
        assertEquals(1, r.mediaItems.size());
    }

    @Test
    public void itemLineWithoutMediaListEndsTheLoadKeepingEarlierRecords() {
        Collector c = new Collector();
        // The item line ends after its publication list, with no media list; loading stops and
        // returns false, keeping pub-1 but adding neither the item nor pub-2.
        assertFalse(parse(c,
            "Ppub-1,\"Lake Guide\",\"Sub\",20120301,\"guides/g1.png\",F,\n"
          + "Ccont-a,Blue Lake,\"A lake\",\"<p>Body</p>\",\"parks\",\"a.png\",Y,45.1,7.5,\"(NuLl)\",[],[],[],[],[+pub-1,],\n"
          + "Ppub-2,\"Hill Guide\",\"Sub\",20120301,\"guides/g2.png\",F,\n"));
        assertEquals(1, c.records.size());
        assertEquals("pub-1", ((PublicationRecord) c.records.get(0)).publicationId);
    }

    @Test
    public void emptyStreamLoadsNothing() {
        Collector c = new Collector();
        // An empty stream returns false and adds nothing.
        assertFalse(parse(c, ""));
        assertTrue(c.records.isEmpty());
    }
}
