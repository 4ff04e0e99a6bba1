package draw;

import node.DrawModifier;

public interface DrawModifierNode extends DrawModifier {

    void update();
}
