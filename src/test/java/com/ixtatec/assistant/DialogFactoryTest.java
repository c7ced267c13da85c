/*
 * Builds dialogs through DialogFactory.createDialog on a Robolectric activity and checks button
 * mapping and dismissal. The factory takes a title and a message, then a left label and listener
 * and a right label and listener, and returns a dialog that is already showing.
 */
package com.ixtatec.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {

    @Test
    public void rightButtonIsPositiveAndEmptyLabelsAreLeftOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] clicked = new String[1];
        AlertDialog dialog = (AlertDialog) DialogFactory.createDialog(activity, "Title", "Message",
                "Cancel", (d, which) -> clicked[0] = "left", "OK", (d, which) -> clicked[0] = "right");
        assertTrue(dialog.isShowing());
        // The right-hand pair becomes BUTTON_POSITIVE and the left-hand pair becomes
        // BUTTON_NEGATIVE.
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dialog button clicks are handled through the main looper, so it is idled before the
        // listener's effect is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("right", clicked[0]);

        // An empty left label with a null listener leaves the negative button GONE instead of
        // showing a blank button.
        AlertDialog single = (AlertDialog) DialogFactory.createDialog(activity, "Title", "Message",
                "", null, "OK", null);
        assertEquals(View.GONE, single.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void backKeyDoesNotCloseIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = (AlertDialog) DialogFactory.createDialog(activity, "T", "M", "No", null, "Yes", null);
        // Both key down and key up are sent because a dialog acts on back at key up; the dialog
        // must still be showing afterwards.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
    }
}
