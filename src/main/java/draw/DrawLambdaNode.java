/*
 * A draw modifier node that runs a replaceable drawing block and then draws the wrapped content,
 * so whatever the block draws lies beneath the content.
 */
package draw;

import androidx.compose.ui.Modifier;

import androidx.compose.ui.graphics.drawscope.ContentDrawScope;
import androidx.compose.ui.node.DrawModifierNode;

import kotlin.jvm.functions.Function1;

public final class DrawLambdaNode extends Modifier.Node implements DrawModifierNode {
    private Function1 drawBlock;

    public DrawLambdaNode(Function1 drawBlock) {
        this.drawBlock = drawBlock;
    }

    /**
     * The new block is used from the next draw call on; nothing here asks for a redraw.
     */
    public final void setDrawBlock(Function1 drawBlock) {
        this.drawBlock = drawBlock;
    }

    @Override
    public void draw(ContentDrawScope drawScope) {
        this.drawBlock.invoke(drawScope);
        drawScope.drawContent();
    }
}
