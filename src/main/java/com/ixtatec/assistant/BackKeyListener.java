package com.ixtatec.assistant;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener
{
    // consumes the back key
    @Override
    public final boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent ev) {
        // Returning true keeps the dialog open; other keys pass through.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
