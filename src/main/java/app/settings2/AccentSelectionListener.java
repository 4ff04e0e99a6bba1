/*
 * Callback that lets the accent dialog hand the chosen accent to the activity it is attached to.
 */
package app.settings2;

public interface AccentSelectionListener {

    /**
     * Receives the VoiceOverSettingsActivity.ACCENT_NAMES entry matching the tapped radio button,
     * just before the dialog dismisses.
     */
    void selectAccent(String accentName);
}
