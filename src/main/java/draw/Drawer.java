/*
 * A modifier element that paints into a ContentDrawScope through its single draw method.
 */
package draw;

import androidx.compose.ui.Modifier;

import androidx.compose.ui.graphics.drawscope.ContentDrawScope;

public interface Drawer extends Modifier.Element {

    void draw(ContentDrawScope drawScope);

}
