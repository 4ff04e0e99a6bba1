package constraint;

import androidx.constraintlayout.core.parser.CLElement;

public class CLStringValue extends CLElement {
    public CLStringValue(char[] content) {
        super(content);
    }

    public static CLStringValue fromString(String str) {
        CLStringValue stringValue = new CLStringValue(str.toCharArray());
        stringValue.u(0L);
        stringValue.s(str.length() - 1);
        return stringValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof CLStringValue && c().equals(((CLStringValue) obj).c())) {
            return true;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
