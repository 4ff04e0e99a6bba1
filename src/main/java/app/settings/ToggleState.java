/*
 * Extends Compose's Modifier.Node and holds two mutable flags, active and selected, which are set
 * in the constructor and replaced through setters.
 */
package app.settings;

import androidx.compose.ui.Modifier;

public final class ToggleState extends Modifier.Node {

    private boolean active;
    private boolean selected;

    public ToggleState(boolean active, boolean selected) {
        this.active = active;
        this.selected = selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
