package app.browser.ui;

/**
 * Marker type for the history screen's directions; HistoryToSafeBrowserAction takes it and
 * ignores it.
 */
public class HistoryFragDirections {
}
