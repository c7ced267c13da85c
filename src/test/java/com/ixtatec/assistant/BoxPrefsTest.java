/*
 * Checks three pieces of persisted state in BoxPrefs under Robolectric: the location UUID is made
 * on the first request and then returned unchanged, the refresh flag reports true only on the
 * first clear after it is set, and the disclaimer marker reads as shown once it has been created.
 */
package com.ixtatec.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixtatec.assistant.sdk.BoxApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoxPrefsTest {

    @Test
    public void locUuidIsCreatedOnceAndKept() {
        String first = BoxPrefs.getOrCreateLocUUID();
        assertFalse(first.isEmpty());
        // A second call must return the stored value rather than a new one, and getLocUUID reads
        // that same stored value.
        assertEquals(first, BoxPrefs.getOrCreateLocUUID());
        assertEquals(first, BoxPrefs.getLocUUID());
    }

    @Test
    public void refreshFlagClearsOnce() {
        BoxPrefs.ensureRefreshFlag();
        assertTrue(BoxPrefs.clearRefreshFlag());
        assertFalse(BoxPrefs.clearRefreshFlag());
    }

    @Test
    public void disclaimerMarkerIsShownAfterItIsCreated() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(RuntimeEnvironment.getApplication() instanceof BoxApplication);
        assertFalse(BoxPrefs.isDisclaimerShown(context));
        assertTrue(BoxPrefs.createDisclaimerMarker(context));
        assertTrue(BoxPrefs.isDisclaimerShown(context));
    }
}
