/*
 * Checks the two XmlParsers helpers against Android's pull parser: advanceToStartTag skips the XML
 * declaration to the first element and throws on input with no element, and isAtEnd becomes true
 * only at the document end.
 */
package xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Xml;
import java.io.StringReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
public class XmlParsersTest {
    /**
     * Builds a fresh parser over an in-memory string for each case.
     */
    private static XmlPullParser parser(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        return parser;
    }

    @Test
    public void seeksTheStartTagAndTheEnd() throws Exception {
        XmlPullParser parser = XmlParsers.advanceToStartTag(parser("<?xml version=\"1.0\"?><vector/>"));
        assertEquals("vector", parser.getName());
        assertFalse(XmlParsers.isAtEnd(parser));
        // A self-closing element still produces an END_TAG first, so isAtEnd stays false until the
        // second next() reaches END_DOCUMENT.
        parser.next();
        assertFalse(XmlParsers.isAtEnd(parser));
        parser.next();
        assertTrue(XmlParsers.isAtEnd(parser));
        assertThrows(XmlPullParserException.class, () -> XmlParsers.advanceToStartTag(parser("")));
    }
}
