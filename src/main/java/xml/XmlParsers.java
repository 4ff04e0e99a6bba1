/*
 * Helpers for stepping through an XmlPullParser: advanceToStartTag moves forward to the next start
 * tag, and isAtEnd tells whether the parser sits at the end of the document or at a closing tag
 * below depth 1.
 */
package xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class XmlParsers {

    /**
     * Skips text, comments and end tags until it reaches a start tag, and raises an
     * XmlPullParserException if the document ends first. Checked exceptions leave through
     * sneakyThrow, so the method declares none.
     */
    public static final XmlPullParser advanceToStartTag(XmlPullParser xmlPullParser) {
        try {
            int event;
            do {
                event = xmlPullParser.next();
                if (event == XmlPullParser.START_TAG) {
                    break;
                }
            } while (event != XmlPullParser.END_DOCUMENT);
            if (event != XmlPullParser.START_TAG) {
                throw new XmlPullParserException("No start tag found");
            }
            return xmlPullParser;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static final boolean isAtEnd(XmlPullParser xmlPullParser) throws XmlPullParserException {
        if (xmlPullParser.getEventType() == XmlPullParser.END_DOCUMENT)
            return true;
        // Also true on an END_TAG event when the depth is below 1.
        return (xmlPullParser.getDepth() < 1) && (xmlPullParser.getEventType() == XmlPullParser.END_TAG);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The method never returns normally, so callers write throw sneakyThrow(...) only to
        // satisfy flow analysis.
        throw (T) thrown;
    }
}
