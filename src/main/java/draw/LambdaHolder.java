/*
 * Keeps a one-argument function that can be read back through getBlock; the shown code sets it
 * only in the constructor.
 */
package draw;

import kotlin.jvm.functions.Function1;

public final class LambdaHolder {
    private Function1 block;

    public LambdaHolder(Function1 block) {
        this.block = block;
    }

    public final Function1 getBlock() {
        return this.block;
    }
}
