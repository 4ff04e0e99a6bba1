package draw;

import androidx.compose.ui.Modifier;

import drawscope.DrawScope;

public interface Drawer extends Modifier.Element {

    void draw(DrawScope drawScope);

}
