package xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class XmlParsers {

    public static final XmlPullParser advanceToStartTag(XmlPullParser xmlPullParser) {
        try {
            int i;
            do {
                i = xmlPullParser.next();
                if (i == 2) {
                    break;
                }
            } while (i != 1);
            if (i != 2) {
                throw new XmlPullParserException("No start tag found");
            }
            return xmlPullParser;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static final boolean isAtEnd(XmlPullParser xmlPullParser) throws XmlPullParserException {
        if (xmlPullParser.getEventType() == 1)
            return true;
        return (xmlPullParser.getDepth() < 1) && (xmlPullParser.getEventType() == 3);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
