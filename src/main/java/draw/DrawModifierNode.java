/*
 * Adds an update hook to the Compose draw modifier node contract.
 */
package draw;

public interface DrawModifierNode extends androidx.compose.ui.node.DrawModifierNode {

    void update();
}
