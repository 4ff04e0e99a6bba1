package draw;

import kotlin.jvm.functions.Function1;

public final class LambdaHolder {
    private Function1 block;

    public LambdaHolder(Function1 function1) {
        this.block = function1;
    }

    public final Function1 getBlock() {
        return this.block;
    }
}
