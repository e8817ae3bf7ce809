package app.browser.tab;

import app.browser.HistoryEntry;

/**
 * Interface defining a listener for changes involving tabs
 */
public interface TabListener {

    /**
     * Receives the history entry describing the tab's changed content.
     */
    void onTabChanged(HistoryEntry entry);

    void onTabUpdated(BrowserTab tab);

}
