/*
 * Arrangement types and a singleton factory, reached through Default, that builds ArrangementImpl
 * instances either from a name or from a fixed float. spread and preferWrap return the
 * SpreadArrangement subtype; wrap and fixed return plain Arrangement.
 */
package app.layout2;

public interface Arrangement {
    Arrangements Default = Arrangements.INSTANCE;

    public interface SpreadArrangement extends Arrangement {
    }

    public static final class Arrangements {
        /**
         * The single instance; the private constructor stops others from being made.
         */
        static final Arrangements INSTANCE = new Arrangements();

        private Arrangements() {
        }

        public final SpreadArrangement spread() {
            return new ArrangementImpl("spread");
        }

        public final SpreadArrangement preferWrap() {
            return new ArrangementImpl("preferWrap");
        }

        public final Arrangement wrap() {
            return new ArrangementImpl("wrap");
        }

        public final Arrangement fixed(float f) {
            // A fixed arrangement carries the float value and a null second argument in place of a
            // name.
            return new ArrangementImpl(f, null);
        }
    }
}
