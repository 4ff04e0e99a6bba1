/*
 * Maps anchor indices to the side names the JSON uses. It is a stateless singleton, and both
 * methods accept only -2 to 1.
 */
package app.layout2;

/** The constraint set's JSON names of anchors, by their index. */
final class AnchorNames {
    static final AnchorNames INSTANCE = new AnchorNames();

    private AnchorNames() {
    }

    String horizontalAnchorName(int index) {
        switch (index) {
            case -2: return "start";
            case -1: return "end";
            // In this map 0 and 1 name top and bottom, while the vertical map gives left and right
            // for the same indices.
            case 0: return "top";
            case 1: return "bottom";
            default: throw new IllegalArgumentException("No horizontal anchor " + index);
        }
    }

    String verticalAnchorName(int index) {
        switch (index) {
            case -2: return "start";
            case -1: return "end";
            case 0: return "left";
            case 1: return "right";
            default: throw new IllegalArgumentException("No vertical anchor " + index);
        }
    }
}
