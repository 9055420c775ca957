/*
 * Checks that each navigation action built with a null argument bundle equals the one built with
 * no arguments, hashes the same, and prints its default argument values. Each row holds the two
 * instances and a fragment their toString must contain, and the loop runs all three checks on
 * every row.
 */
package com.valvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.gallery.ActionGalleryFragmentToCameraFragment;
import app.gallery.ActionGalleryFragmentToFolderViewActivity;
import app.gallery.ActionGalleryFragmentToImageViewer;
import app.imageviewer.ActionBreakInAlertsToImageViewerBreakin;

import org.junit.Test;

/** Directions whose arguments were left unset compare, hash and print with their defaults. */
public class NavigationDirectionsTest {
    @Test
    public void unsetArgumentsReadAsTheirDefaults() {
        Object[][] pairs = {
                {new ActionGalleryFragmentToCameraFragment(null), new ActionGalleryFragmentToCameraFragment(), "captureMode=1"},
                {new ActionGalleryFragmentToFolderViewActivity(null), new ActionGalleryFragmentToFolderViewActivity(), "folderId=-1"},
                {new ActionGalleryFragmentToImageViewer(null), new ActionGalleryFragmentToImageViewer(), "selectedPosition=0, selectedFolder=-1"},
                {new ActionBreakInAlertsToImageViewerBreakin(null), new ActionBreakInAlertsToImageViewerBreakin(), "selectedPosition=0"},
        };
        for (Object[] pair : pairs) {
            assertEquals(pair[0], pair[1]);
            assertEquals(pair[0].hashCode(), pair[1].hashCode());
            // The full toString is the failure message, so a missing default shows what was
            // printed instead.
            assertTrue(pair[0].toString(), pair[0].toString().contains((String) pair[2]));
        }
    }
}
