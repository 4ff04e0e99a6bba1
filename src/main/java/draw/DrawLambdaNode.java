package draw;

import androidx.compose.ui.Modifier;

import drawscope.DrawScope;

import node.DrawModifier;

import kotlin.jvm.functions.Function1;

public final class DrawLambdaNode extends Modifier.Node implements DrawModifier {
    private Function1 drawBlock;

    public DrawLambdaNode(Function1 function1) {
        this.drawBlock = function1;
    }

    public final void setDrawBlock(Function1 function1) {
        this.drawBlock = function1;
    }

    @Override
    public void draw(DrawScope drawScope) {
        this.drawBlock.invoke(drawScope);
        drawScope.drawContent();
    }
}
