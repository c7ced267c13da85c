package com.ixtatec.assistant.widgets;

import android.widget.Toast;

import com.ixtatec.assistant.sdk.BoxApplication;

/**
 * Short toasts on the application's context.
 */
public class ToastUtils {

    public static void show(int resId) {
        Toast.makeText(BoxApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(String text) {
        Toast.makeText(BoxApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
