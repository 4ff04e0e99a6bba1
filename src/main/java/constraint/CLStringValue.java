/*
 * Wraps a character array as a text parser element, and lets two such elements compare equal when
 * their text content matches.
 */
package constraint;

import androidx.constraintlayout.core.parser.CLElement;

public class CLStringValue extends CLElement {
    public CLStringValue(char[] content) {
        super(content);
    }

    /**
     * Builds an element that spans the whole string: start is 0 and end is the last index, so
     * "abc" gets start 0 and end 2, and an empty string gets end -1.
     */
    public static CLStringValue fromString(String str) {
        CLStringValue stringValue = new CLStringValue(str.toCharArray());
        stringValue.setStart(0L);
        stringValue.setEnd(str.length() - 1);
        return stringValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equal content wins first; otherwise the parent's equality decides.
        if (obj instanceof CLStringValue && content().equals(((CLStringValue) obj).content())) {
            return true;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
