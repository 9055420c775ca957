package app.browser.ui;

/**
 * Marker type for the browser home's directions; MainBrowserToSafeBrowserAction takes it and
 * ignores it.
 */
public class MainBrowserDirections {
}
