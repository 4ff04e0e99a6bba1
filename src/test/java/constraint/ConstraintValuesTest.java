/*
 * Builds a CLObject from stored FloatValue and CLStringValue entries and checks reads and
 * equality: 2.5 reads back as int 2, two NaN values compare equal even though NaN == NaN is false
 * for primitive floats, and string values equal when their text matches.
 */
package constraint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import androidx.constraintlayout.core.parser.CLObject;
import org.junit.Test;

public class ConstraintValuesTest {
    @Test
    public void valuesReadBackFromAnObject() throws Exception {
        CLObject object = new CLObject(new char[0]);
        object.put("id", CLStringValue.fromString("title"));
        object.put("margin", new FloatValue(2.5f));
        assertEquals("title", object.get("id").content());
        assertEquals(2.5f, object.getFloat("margin"), 0f);
        assertEquals(2, new FloatValue(2.5f).getInt());
        assertEquals(new FloatValue(Float.NaN), new FloatValue(Float.NaN));
        assertNotEquals(new FloatValue(1f), new FloatValue(2f));
        assertEquals(CLStringValue.fromString("a"), CLStringValue.fromString("a"));
    }
}
