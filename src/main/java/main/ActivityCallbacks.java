package main;

import androidx.appcompat.widget.Toolbar;

/**
 * What the drawer's screens ask of the host activity (MainActivity): the toolbar, the tutorial
 * overlay, and the screens it opens for them.
 */
public interface ActivityCallbacks {

    void setToolbarTitle(String title, boolean topFragment);

    void setToolbarButtonVisible(boolean visible);

    Toolbar getToolbar();

    void showOverlay();

    void hideOverlay();

    void openTutorialMode();

    void openLogin();

    void showUpgradePrompt();

    void handleBackPressed();
}
